/*
 * Sends a three-step transaction input through ThreeStepProperties on a background thread and
 * decides from the response how to move to the third step. onPostExecute either advances directly,
 * shows the first non-INFO message as an alert, or opens an SMS code dialog when the response asks
 * for approval. This task is the dialog's listener, so confirmed and rejected finish that path.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.os.AsyncTask;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.customGUI.SmsCodeConfirmListener;
import hu.galneto.otpdirektru.customGUI.SmsCodeEntryDialog;
import hu.galneto.otpdirektru.test.TokenReader;
import hu.galneto.otpdirektru.util.GUIUtil;

public class TransferTask extends AsyncTask<InputAncestorWithMobilToken, Void, OutputAncestor> implements SmsCodeConfirmListener {

	Activity activity;
	ThreeStepProperties properties;

	public TransferTask(Activity _activity, ThreeStepProperties _properties) {
		this.activity = _activity;
		this.properties = _properties;
	}

	@Override
	protected void onPreExecute() {
		GUIUtil.showProgressBar(this.activity);
		GUIUtil.lockOrientation(this.activity);
	}

	@Override
	protected void onPostExecute(OutputAncestor oa) {
		GUIUtil.hideProgressBar();
		GUIUtil.unlockOrientation(activity);
		// When the properties skip the SMS dialog, messages are not inspected and the raw output
		// goes straight to step three.
		if (!this.properties.showThirdPageWithoutSMSDialog) {
			boolean callSucceeded = true;
			for (OutputMessage m : oa.getMessages()) {
				if (!m.getType().equals(OutputMessage.Severity.INFO)) {
					if (!oa.isJovahagyasszukseges()) { // ha a hibaüzenet jóváhagyás hiányról szól, azt tovább kell engedni
						GUIUtil.showAlert(activity, m.getMessage());
						callSucceeded = false;
						break;
					}
				}
			}
			if (callSucceeded) {
				// Returning here leaves advancing to confirmed, which runs only after the user
				// approves the code.
				if (oa.isJovahagyasszukseges()) {
					SmsCodeEntryDialog smsCodeEntryDialog = new SmsCodeEntryDialog(activity, this, TokenReader.getLastToken(), oa);
					smsCodeEntryDialog.show();
					return;
				}
			}
			// Reached both after an alert and when no approval is needed, so in either case the
			// output is stored and the step advances.
			properties.setJovahagyasAnswerForStep3(oa);
			this.properties.nextStep();
		} else {
			this.properties.setJovahagyasAnswerForStep3(oa);
			this.properties.nextStep();
			return;
		} 
	}

	@Override
	protected OutputAncestor doInBackground(InputAncestorWithMobilToken... params) {
		OutputAncestor output = this.properties.call_WebService(params[0]);
		return output;
	}

	@Override
	public void rejected(Output_JOVAHAGYASKULDES oj) {
		GUIUtil.hideProgressBar();
	}

	@Override
	public void confirmed(Output_JOVAHAGYASKULDES oj) {
		// Stores the answer carried by the approval response, not the original transfer output.
		this.properties.setJovahagyasAnswerForStep3(oj.getAnswer());
		this.properties.nextStep();
	}

}
