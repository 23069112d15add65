/*
 * Fetches commission details for a service payment on a background thread and hands them to the
 * EBPPServiceProperties it was built with. doInBackground sends the first input to the
 * communication instance. onPostExecute then runs back on the UI thread: it restores orientation,
 * reads the returned messages, and either stores commission, fee, amount and tax and advances the
 * step, or reports the commission as not valid.
 */
package hu.galneto.otpdirektru.threestep.ServicePayment;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_EBPP_COMMISSION_INFO;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.servicepayment.Output_EBPP_COMMISION_INFO;
import hu.galneto.otpdirektru.threestep.EBPPServiceProperties;
import hu.galneto.otpdirektru.util.GUIUtil;

public class EBPP_CommissionTask extends AsyncTask<Input_EBPP_COMMISSION_INFO, Void, Output_EBPP_COMMISION_INFO> {

	Activity activity;
	EBPPServiceProperties properties;
	private float commission;
	private float fee;
	private float tax;
	private float amount;
	
	public EBPP_CommissionTask(Activity _activity, EBPPServiceProperties _properties) {
		this.activity = _activity;
		this.properties = _properties;
	}

	@Override
	protected void onPreExecute() {
		GUIUtil.lockOrientation(this.activity);
	}

	
	@Override
	protected void onPostExecute(Output_EBPP_COMMISION_INFO oa) {
		GUIUtil.hideProgressBar();
		GUIUtil.unlockOrientation(activity);
		
		boolean isSuccessful = false;
		String hiba = "";
		// Any message of INFO severity marks the call as successful, whatever its text; INFO text
		// other than SUCCESS is kept in hiba.
		if (!oa.getMessages().isEmpty()) {
			for (OutputMessage m : oa.getMessages()) {
				if (m.getType().equals(OutputMessage.Severity.INFO)) {
					isSuccessful = true;
					if ("SUCCESS".equals(m.getMessage())) {
						isSuccessful = true;
					}
					else {
						hiba = m.getMessage();
					}
				} 
			}
		}
		
		if (isSuccessful) {
			commission = oa.getCommission();
			fee = oa.getFee();
			tax = oa.getTax();
			amount = oa.getAmount();
			// The argument order here is commission, fee, amount, tax, which differs from the
			// order the fields are declared in.
			this.properties.setCommissionInfo(this.commission, this.fee, this.amount, this.tax);
			this.properties.nextStep();
		}
		else {
			this.properties.commissionNotValid(hiba);			
		}
	}

	@Override
	protected Output_EBPP_COMMISION_INFO doInBackground(Input_EBPP_COMMISSION_INFO... params) {
		Output_EBPP_COMMISION_INFO output = OTPCommunicationFactory.communicationInstance().call_EBPP_COMMISSION_INFO(params[0]);
		return output;
	}
}
