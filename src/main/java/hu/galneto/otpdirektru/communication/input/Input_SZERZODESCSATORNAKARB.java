/*
 * Builds a channel maintenance request that sends the given secret data and a fixed suspension
 * record for the mobile application channel.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_SZERZODESCSATORNAKARB extends InputAncestorWithMobilToken {

	public Input_SZERZODESCSATORNAKARB(String isSecretData) {
		super();
		setSecretData(isSecretData);
		
		// The record XML is a constant, so every instance asks for the same operation.
		setObject("ixRecords", "<record muvelet=\"FELFUGGESZTES\"><csatorna>MOBILALKALMAZAS</csatorna></record>");
	}
	
}
