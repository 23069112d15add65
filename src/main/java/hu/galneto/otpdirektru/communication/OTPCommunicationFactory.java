/*
 * Static access points: communicationInstance returns OTPCommunicationImpl.instance() and
 * languageInstance returns LanguageProperties.instance(), both typed as their interfaces.
 */
package hu.galneto.otpdirektru.communication;

import hu.galneto.otpdirektru.util.ILanguageProperties;
import hu.galneto.otpdirektru.util.LanguageProperties;

public class OTPCommunicationFactory {
	public static OTPCommunication communicationInstance() {
		return OTPCommunicationImpl.instance();
	}
	
	public static ILanguageProperties languageInstance() {
		return LanguageProperties.instance();
	}
}
