/*
 * Logout request for the mobile application. It copies the mobile application token from Session
 * once, at construction. A token that changes later in Session is not reflected in an instance
 * that already exists.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.session.Session;

public class Input_MOBILALKALMAZASKILEPES extends InputAncestorWithMobilToken {
	public static final String MOBILALKALMAZAS_TOKEN = "mobilaAlkalmazasToken";
	
    public Input_MOBILALKALMAZASKILEPES() {
		super();
		
		setObject(MOBILALKALMAZAS_TOKEN, Session.getMobilalkalmazasToken());
	} 
}
