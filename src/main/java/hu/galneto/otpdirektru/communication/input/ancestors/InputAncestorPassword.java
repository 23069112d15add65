/*
 * Adds password-based identification to a request. At construction it copies the identification
 * mode, the secret data, the identification data and the initial account from Identity, and the
 * mobile token from Session. Because these are read when the object is made, a request reflects
 * the credentials current at that moment. Any that are null are left out of the map by setObject.
 */
package hu.galneto.otpdirektru.communication.input.ancestors;

import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.communication.session.Session;

public abstract class InputAncestorPassword extends InputAncestor {
	public static final String IDENTIFICATION_MODE_KEY = "isIdentificationMode";
	public static final String IDENTIFICATION_MODE = "JELSZOALAPU";
	public static final String SECRET_DATA = "isSecretData";
	public static final String IDENTIFICATION_DATA = "isIdentificationData";
	public static final String INITIAL_ACCOUNT = "isInitialAccount";
	public static final String MOBILALKALMAZAS_TOKEN = "isMobilalkalmazasToken";
	
	public InputAncestorPassword() {
		setObject(IDENTIFICATION_MODE_KEY, IDENTIFICATION_MODE);
		// Subclasses can replace this value after super() returns, as the channel maintenance
		// request does with setSecretData.
		setObject(SECRET_DATA, Identity.getIsSecretData());
		setObject(IDENTIFICATION_DATA, Identity.getIsIdentificationData());
		
		setObject(INITIAL_ACCOUNT, Identity.getIsInitialAccount());
		setObject(MOBILALKALMAZAS_TOKEN, Session.getMobilalkalmazasToken());
	}

	public void setIsInitialAccount(String key) {
		setObject(INITIAL_ACCOUNT, key);
	}

	public String getIsInitialAccount() {
		return map.get(INITIAL_ACCOUNT);
	}
	
	
	
	public void setSecretData(String isSecretData) {
		setObject(SECRET_DATA, isSecretData);
	}


	public String getSecretData() {
		return map.get(SECRET_DATA);
	}
}
