/*
 * Holds a provider key, its display string and a list of amount strings that starts empty;
 * getAmounts returns that list itself, so callers add amounts to it in place.
 */
package hu.galneto.otpdirektru.communication.input.util;

import java.util.ArrayList;
import java.util.List;

public class PhoneProvider {

	public PhoneProvider(String provider, String providerString) {
		this.provider = provider;
		this.providerString = providerString;
	}

	String provider;
	String providerString;
	List<String> amounts = new ArrayList<String>();

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getProviderString() {
		return providerString;
	}

	public void setProviderString(String providerString) {
		this.providerString = providerString;
	}

	public List<String> getAmounts() {
		return amounts;
	}

}
