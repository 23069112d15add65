/*
 * Requests the commission fee for an internal transfer on a background thread through the same
 * call_GETCOMMISSIONFEE used for external transfers. If the result is invalid,
 * properties.commissionNotValid receives the last INFO message text. If it is valid, the fee is
 * set and then nextStep is called. Orientation stays locked until the result arrives.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_GETCOMMISSIONFORINTERNALTRANSFER;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.output_029.Output_GETCOMISSIONFEE;
import hu.galneto.otpdirektru.util.GUIUtil;

public class GetInternalCommissionTask extends AsyncTask<Input_GETCOMMISSIONFORINTERNALTRANSFER, Void, Output_GETCOMISSIONFEE>{

	boolean isValid;
	float commission;
	Activity activity;
	ThreeStepProperties properties; 
	
	public GetInternalCommissionTask(Activity _act, ThreeStepProperties _properties)
	{
		this.activity=_act;
		this.properties=_properties;
	}
	
	@Override
	protected void onPreExecute() {
		GUIUtil.lockOrientation(activity);
	}

	@Override
	protected void onPostExecute(Output_GETCOMISSIONFEE output) {
		// This task does not show a progress bar in onPreExecute, yet it hides one here.
		GUIUtil.hideProgressBar();
		GUIUtil.unlockOrientation(activity);
		if(!output.isValid())
		{
			// Holds the last INFO message, or "" if none is present.
			String hiba= "";
			 if (!output.getMessages().isEmpty()) {
	                for (OutputMessage m: output.getMessages()) {
					 	 if (m.getType().equals(OutputMessage.Severity.INFO)) {
	                    	hiba=m.getMessage();
	                    }
	                }				
	            } 
			 
			 properties.commissionNotValid(hiba);
		}
		else{
			isValid=true;
			commission=output.getCommission();
			// The commission is set before nextStep so that the next step has the fee.
			properties.setCommission(commission, isValid);
			properties.nextStep();
		}
	}

	@Override
	protected Output_GETCOMISSIONFEE doInBackground(Input_GETCOMMISSIONFORINTERNALTRANSFER... params) 
	{
		Output_GETCOMISSIONFEE output = OTPCommunicationFactory.communicationInstance().call_GETCOMMISSIONFEE(params[0]);
        return output;
	}

}
