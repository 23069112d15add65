/*
 * Collects an SMS approval code, sends it to the server on a background task and passes the result
 * to a SmsCodeConfirmListener. Every edit is copied into StartupActivity.smsConfirmDialogText, so
 * a dialog built later starts with the same text. StartupActivity.isConfirmDialogOpened is raised
 * while the dialog is up and cleared when a code of valid length is submitted or the user cancels.
 * Calling setLoginConfirm before OK is pressed makes the outgoing request prepared for login. When
 * a result arrives, the dialog either closes and notifies the listener or stays open and shows an
 * error.
 */
package hu.galneto.otpdirektru.customGUI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

public class SmsCodeEntryDialog extends Dialog {

	public boolean isLoginConfirm() {
		return loginConfirm;
	}

	public void setLoginConfirm() {
		this.loginConfirm = true;
	}

	/**
	 * Can only be turned on, through setLoginConfirm; once true, the request built on OK gets
	 * prepareForLogin.
	 */
	private boolean loginConfirm;
	/**
	 * Set to true on OK before the task starts; onPostExecute reads it to choose between confirmed
	 * and rejected.
	 */
	private boolean confirming;

	private final Context context;
	private OutputAncestor outputancestor;
	SmsCodeConfirmListener smsCodeConfirmListener;

	Button okButton;
	Button cancelButton;
	Button clearButton;

	public SmsCodeEntryDialog(Context _context,
			SmsCodeConfirmListener _smsCodeConfirmListener,
			String smsToken, OutputAncestor _outputancestor) {
		super(_context, R.style.Theme_Dialog_Translucent);
		this.context = _context;
		this.outputancestor = _outputancestor;
		this.smsCodeConfirmListener = _smsCodeConfirmListener;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Raised here so other code can tell that an approval dialog is open; the OK and cancel
		// paths lower it again.
		StartupActivity.isConfirmDialogOpened = true;
		loginConfirm = false;
		this.setContentView(R.layout.sms_code_entry_dialog);

		this.okButton = (Button) findViewById(R.id.OkButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText smsCodeText = (EditText) findViewById(R.id.smsCodeText);
				String smscode = smsCodeText.getText().toString();
				TextView errortv = (TextView) findViewById(R.id.sms_code_error_tv);
				// Only the length is checked: a 5-character code shows the error and keeps the
				// dialog open, while a code of 6 or more characters is sent.
				if (smscode.length() < 6 ) {
					errortv.setText(GUIUtil.getValue("errormessage.SMSAZONOSITO", "Wrong SMS identifier"));
					errortv.setVisibility(View.VISIBLE);
				} else {
					errortv.setVisibility(View.GONE);
					GUIUtil.hideSoftKeyboard(context, okButton);
					StartupActivity.isConfirmDialogOpened = false;
					confirming = true;
					// Clearing the saved text means the next dialog opens with an empty field.
					StartupActivity.smsConfirmDialogText = "";
					Input_JOVAHAGYASKULDES ij = new Input_JOVAHAGYASKULDES(smscode, false);
					if (isLoginConfirm()) {
						ij.prepareForLogin();
					}
					new DoConfirmTaskBankCards().execute(ij);
				}
			}
		});
		this.cancelButton = (Button) findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmsCodeEntryDialog.this.dismiss();
				StartupActivity.smsConfirmDialogText = "";
				GUIUtil.hideSoftKeyboard(context, okButton);
				StartupActivity.isConfirmDialogOpened = false;
			}
		});
		EditText smsCodeText = (EditText) findViewById(R.id.smsCodeText);
		// Refills text typed into an earlier dialog; the watcher below keeps the static copy in
		// step with every edit.
		smsCodeText.setText(StartupActivity.smsConfirmDialogText);
		smsCodeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				StartupActivity.smsConfirmDialogText = s.toString();
			}
		});

		initLanguageElements();
		
		//sms kod auto kitoltese teszt konfig eseten
		if (OTPCommunicationFactory.communicationInstance().isSimulateServer()) {
			smsCodeText.setText(smsToken);
		}
	}

	private void initLanguageElements() {
		final Activity context = (Activity) this.context;
		GUIUtil.setLabelTextTo(this, R.id.titleLabel, "mobilalkalmazas.ui.approval.title");
		GUIUtil.setLabelTextTo(this, R.id.requestLabel, "mobilalkalmazas.ui.approval.text1");
		GUIUtil.setLabelTextTo(this, R.id.OkButton, "mobilalkalmazas.ui.common.button.approve");
		GUIUtil.setLabelTextTo(this, R.id.cancelButton, "mobilalkalmazas.ui.common.button.cancel");
	}

	/**
	 * Shows the error row with the text of the fixed localization key for a wrong code.
	 */
	private void displayError(String errorMsg) {
		TextView error = (TextView) findViewById(R.id.sms_code_error_tv);
		error.setVisibility(View.VISIBLE);
		error.setText(GUIUtil.getValue("mobilalkalmazas.ui.approval.error", "Wrong SMS code!"));
	}

	/**
	 * Raw server call runs off the UI thread, with the shared progress bar shown until the result
	 * comes back.
	 */
	private class DoConfirmTaskBankCards extends AsyncTask<Input_JOVAHAGYASKULDES, Void, Output_JOVAHAGYASKULDES> {
		@Override
		protected void onPreExecute() {
			GUIUtil.showProgressBar(context);
		}

		@Override
		protected Output_JOVAHAGYASKULDES doInBackground(Input_JOVAHAGYASKULDES... params) {
			return OTPCommunicationFactory.communicationInstance().call_JOVAHAGYASKULDES(params[0]);
		}

		@Override
		protected void onPostExecute(Output_JOVAHAGYASKULDES oj) {
			GUIUtil.hideProgressBar();
			// A password-change result without an error closes the dialog and goes straight to
			// confirmed; any error keeps the dialog open so the user can enter the code again.
			if (oj.isPasswordChangeNeeded() && !oj.isError()) {
				// dismiss is wrapped so that a failure to close the window does not stop the
				// listener call that follows.
				try {
					dismiss();
				} catch (Throwable e) {
					EQLLogger.log("lekezelni!!!!!!!!!!!");
				}
				smsCodeConfirmListener.confirmed(oj);
			} else if (oj.isError()) {
				SmsCodeEntryDialog.this.displayError(FormatUtil.concatenateErrors(oj.getMessages()));
			} else { //nincs uzi hiba feldolgozzuk
				try {
					SmsCodeEntryDialog.this.dismiss();
				} catch (Throwable e) {
					EQLLogger.log("lekezelni!!!!!!!!!!!");
				}
				if (confirming) {
					smsCodeConfirmListener.confirmed(oj);
				} else {
					smsCodeConfirmListener.rejected(oj);
				}
			}
		}

	}
}
