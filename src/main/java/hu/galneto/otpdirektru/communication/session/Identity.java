/*
 * Holds the user's identification data, secret data, initial account and login flag in static
 * fields shared across the app. setLoginData and successfulLogin are separate steps, so storing
 * credentials does not set the flag by itself. logout clears all four fields, and
 * Session.getSzamlak treats non-empty identification data as being logged in.
 */
package hu.galneto.otpdirektru.communication.session;

/**
 * Identity class
 *
 */
public class Identity {

	private static String isIdentificationData;
	
	private static String isInitialAccount;
	
	private static String isSecretData;
	
	private static boolean loggedIn = false;
	
	/**
	 * Returns identificationData
	 * @return
	 */
	public static String getIsIdentificationData() {
		return isIdentificationData;
	}
	/**
	 * Returns secretData id
	 * @return
	 */
	public static String getIsSecretData() {
		return isSecretData;
	}
	/**
	 * Get initial account
	 * @return
	 */
	public static String getIsInitialAccount() {
		return isInitialAccount;
	}
	/**
	 * Sets initial account
	 * @param isInitialAccount
	 */
	public static void setIsInitialAccount(String isInitialAccount) {
		Identity.isInitialAccount = isInitialAccount;
	}
	
	public static void setLoginData(String isSecretData, String isIdentificationData) {
		Identity.isSecretData = isSecretData;
		Identity.isIdentificationData = isIdentificationData;
	}
	
	public static void logout() {
		Identity.isIdentificationData = null;
		Identity.isInitialAccount = null;
		Identity.isSecretData = null;
		Identity.loggedIn = false;
	}
	
	public static boolean isLoggedIn() {
		return loggedIn;
	}
	public static void successfulLogin() {
		Identity.loggedIn = true;
	}
}
