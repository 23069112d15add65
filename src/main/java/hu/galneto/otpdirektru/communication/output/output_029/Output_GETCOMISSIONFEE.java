/*
 * Bean for the commission answer: a validity flag and the commission amount.
 */
package hu.galneto.otpdirektru.communication.output.output_029;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

/**
 * Commission of an internal or external transfer.
 */
public class Output_GETCOMISSIONFEE extends OutputAncestor {

	private boolean valid;
	/**
	 * Primitive float, so an unset commission reads as 0 and cannot be told apart from a zero
	 * commission.
	 */
	private float commission;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public float getCommission() {
		return commission;
	}

	public void setCommission(float commission) {
		this.commission = commission;
	}
}
