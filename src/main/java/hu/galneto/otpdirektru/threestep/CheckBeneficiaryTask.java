/*
 * Checks a beneficiary on a background thread through the communication instance, then reports the
 * result to properties on the UI thread. If the check fails, an error is placed in the card row or
 * the account row. If it succeeds and this is a card transfer, the returned account, name and BIK
 * are saved first. In both cases beneficiaryChecked is called with the result. Orientation stays
 * locked from onPreExecute until onPostExecute.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_CHECKBENEFICIARY;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.output_029.Output_CHECKBENEFICIARY;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.HashMap;
import java.util.Map;

public class CheckBeneficiaryTask extends AsyncTask<Input_CHECKBENEFICIARY, Void, Output_CHECKBENEFICIARY>{

	boolean checkResult;
	float commission;
	Activity activity;
	ThreeStepProperties properties; 
	
	private boolean mTransByCard = false;
	
	public CheckBeneficiaryTask(Activity _act, ThreeStepProperties _properties)
	{
		this.activity=_act;
		this.properties=_properties;
		// This flag, derived from the properties type, selects which error rows are used and
		// whether beneficiary data is saved.
		this.mTransByCard = _properties instanceof TransactionByCardNumberProperties;
	}
	
	@Override
	protected void onPreExecute() {
		GUIUtil.lockOrientation(activity);
	}

	@Override
	protected void onPostExecute(Output_CHECKBENEFICIARY output) {
		
		GUIUtil.unlockOrientation(activity);
		if(!output.isCheckResult())
		{
			Log.e("beneficiary not valid","NOT VALID");
			// INFO messages are only logged; the error shown to the user is a fixed localized
			// text.
			if (!output.getMessages().isEmpty()) {
				for (OutputMessage m: output.getMessages()) {
	            	if (m.getType().equals(OutputMessage.Severity.INFO)) {
	            		Log.i("INFO","INFO: "+m.getMessage());
	            		m.getMessage();
	            	}
	            }				
			}
			// The key "isTargetAccount" is both stored here and passed to
			// displayErrorInsideInputTable, so the two must match.
			Map<String,String> errors = new HashMap<String,String>();
			if (mTransByCard) {
				errors.put("isTargetAccount", GUIUtil.getValue("mw.CGERROR","The target card number could not be validated"));
				properties.displayErrorInsideInputTable(errors,"isTargetAccount", 
						R.id.beneficiaryCardRow,R.id.beneficiaryCardErrorRow,R.id.beneficiaryCardError);
			} else {
				errors.put("isTargetAccount", GUIUtil.getValue("mw.CGERROR","The target bank account could not be validated"));
				properties.displayErrorInsideInputTable(errors,"isTargetAccount", 
						R.id.beneficiaryAccountRow,R.id.beneficiaryAccountErrorRow,R.id.beneficiaryAccountError);
			}
			properties.beneficiaryChecked(false);
		} else {
			checkResult=true;
			// mTransByCard is true only when properties is a TransactionByCardNumberProperties, so
			// the cast below matches that type.
			if (mTransByCard) {
				((TransactionByCardNumberProperties) properties).saveBeneficiaryData(
						output.getAccountNumber(), output.getBeneficiaryName(),
						output.getBeneficiaryBik());
			}
			properties.beneficiaryChecked(true);
		}
	}
	
	
	@Override
    protected Output_CHECKBENEFICIARY doInBackground(Input_CHECKBENEFICIARY... params) 
	{	
		// Only the first input is used.
		Output_CHECKBENEFICIARY output = OTPCommunicationFactory.communicationInstance().call_CHECKBENEFICIARY(params[0]);
        return output;
    }

}
