/*
 * Callback with two outcomes, confirmed or rejected, each receiving an Output_JOVAHAGYASKULDES
 * result.
 */
package hu.galneto.otpdirektru.customGUI;

import hu.galneto.otpdirektru.communication.output.Output_JOVAHAGYASKULDES;

public interface SmsCodeConfirmListener {
	
	public void confirmed(Output_JOVAHAGYASKULDES result);
	public void rejected(Output_JOVAHAGYASKULDES result );
	
}
