/*
 * Wrapper for a domestic RUR transfer whose constructor sets no inner input; isActive always
 * returns true.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputWrapperAncestor;

public class Input_DomesticRURTransfer extends InputWrapperAncestor {

	public Input_DomesticRURTransfer() {
	}

	@Override
	public boolean isActive() {
		return true;
	}

}
