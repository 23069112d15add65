/*
 * Request that stores the alias passed to its constructor under "isNewAlias" and sets nothing
 * else.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_OTPUGYFELALIASHANDLING extends InputAncestorWithMobilToken {
	public static final String NEW_ALIAS = "isNewAlias";
	
    public Input_OTPUGYFELALIASHANDLING(String alias) {
		super();
		
		setObject(NEW_ALIAS, alias);
	}
}
