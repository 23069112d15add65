/*
 * Exposes the session's mobile application token as a static accessor for password-based requests.
 */
package hu.galneto.otpdirektru.communication.input.ancestors;

import hu.galneto.otpdirektru.communication.session.Session;

public abstract class InputAncestorWithMobilToken extends InputAncestorPassword {
	public static String getMobilalkalmazasToken() {
		return Session.getMobilalkalmazasToken();
	}
}
