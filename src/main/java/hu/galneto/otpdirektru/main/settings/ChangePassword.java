/*
 * Provides the settings page for changing the logged-in user's password. showSubScreen sets up the
 * labels and fields, loads the password rules from the session's MobilalkalmazasSettings bean, and
 * wires the send button. On a click the button clears earlier error markers and runs every field
 * through checkValue. It then either marks the failing rows or starts ChangePasswordTask, which
 * sends the request off the UI thread. On success the task stores the new password in Identity,
 * clears the forced-change state and, once the user confirms, forces a refresh and opens the
 * accounts view.
 */
package hu.galneto.otpdirektru.main.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_OTPUGYFELTITKOSADATMODOSITAS;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.customGUI.LinkedEdittext;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

public class ChangePassword extends BasePage {
	
	private LinkedEdittext currentPasswordEditText;
	private LinkedEdittext newPasswordEditText;
	private LinkedEdittext newPassword2EditText;
	
	private Button settingsChangePasswordButton;
	
	// defaults, overridden by the session settings if present
	private int JELSZOKOD_MINHOSSZ = 1;
	/**
	 * These limits are shared by all three fields: checkValue gets the same min length, max
	 * length, min letters and min digits for each of them.
	 */
	private int JELSZOKOD_MAXHOSSZ = 20;
	private int JELSZOKOD_MINBETUK = 0;
	private int JELSZOKOD_MINSZAMOK = 0;
	
	@Override
	protected void showSubScreen() {	
		initFields();
		
		// Each rule is read and parsed in turn, and the first failure ends the block. Any missing
		// bean, a null map entry (Integer.valueOf(null) throws) or a non-numeric value has this
		// effect. Rules assigned before the failure keep their session values, and the later ones
		// stay at their defaults.
		try {
			String minHossz = ((MBean)Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings")).getNormalMbeans().get("JELSZOKOD_MINHOSSZ");
			JELSZOKOD_MINHOSSZ = Integer.valueOf(minHossz);
			String maxHossz = ((MBean)Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings")).getNormalMbeans().get("JELSZOKOD_MAXHOSSZ");
			JELSZOKOD_MAXHOSSZ = Integer.valueOf(maxHossz);
			String minBetuk = ((MBean)Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings")).getNormalMbeans().get("JELSZOKOD_MINBETUK");
			JELSZOKOD_MINBETUK = Integer.valueOf(minBetuk);
			String minSzamok = ((MBean)Session.getBejelentkezesiAdatok().getMbeans().get("MobilalkalmazasSettings")).getNormalMbeans().get("JELSZOKOD_MINSZAMOK");
			JELSZOKOD_MINSZAMOK = Integer.valueOf(minSzamok);
		} catch (Exception e) {
			//do nothing, use default values
		}
		
		// The listener is set on every showSubScreen call, so it always reads the limits loaded in
		// that same call.
		settingsChangePasswordButton = (Button) getActivity().findViewById(R.id.settingsChangePasswordButton);
		settingsChangePasswordButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GUIUtil.hideSoftKeyboard(getActivity(), getActivity().findViewById(R.id.currentPasswordEditText));
				TableRow layoutOld = (TableRow)getActivity().findViewById(R.id.password_old_errorlayout);
				TableRow inputOld = (TableRow)getActivity().findViewById(R.id.password_old_inputfield);
				TableRow layoutNew = (TableRow)getActivity().findViewById(R.id.password_new_errorlayout);
				TableRow inputNew = (TableRow)getActivity().findViewById(R.id.password_new_inputfield);
				TableRow layoutNew2 = (TableRow)getActivity().findViewById(R.id.password_new2_errorlayout);
				TableRow inputNew2 = (TableRow)getActivity().findViewById(R.id.password_new2_inputfield);
				
				// Error rows and highlights are reset first so that only the failures of this
				// click stay visible.
				layoutOld.setVisibility(View.GONE);
				inputOld.setBackgroundDrawable(null);
				layoutNew.setVisibility(View.GONE);
				inputNew.setBackgroundDrawable(null);
				layoutNew2.setVisibility(View.GONE);
				inputNew2.setBackgroundDrawable(null);
				
				//ellenorzes
				boolean validOld = checkValue(currentPasswordEditText.getText().toString(),JELSZOKOD_MINHOSSZ,JELSZOKOD_MINBETUK,JELSZOKOD_MINSZAMOK,JELSZOKOD_MAXHOSSZ,false);
				// The current password is held to the same rules as the new ones, and spaces are
				// never allowed in any field.
				boolean validNew = checkValue(newPasswordEditText.getText().toString(),JELSZOKOD_MINHOSSZ,JELSZOKOD_MINBETUK,JELSZOKOD_MINSZAMOK,JELSZOKOD_MAXHOSSZ,false);
				boolean validNew2 = checkValue(newPassword2EditText.getText().toString(),JELSZOKOD_MINHOSSZ,JELSZOKOD_MINBETUK,JELSZOKOD_MINSZAMOK,JELSZOKOD_MAXHOSSZ,false);
				// Equality is computed separately from validity; the mismatch message below only
				// uses it once both new values pass the rules.
				boolean isPasswordsEquals = newPasswordEditText.getText().toString().equals(newPassword2EditText.getText().toString());
				
				if (validOld && validNew && validNew2 && isPasswordsEquals){
					// The request tells the server to drop the mandatory-change state only when
					// the session says a password change is currently required.
					boolean removeForceChange = false;
					if (Session.getBejelentkezesiAdatok()!=null && Session.getBejelentkezesiAdatok().isPasswordChangeNeeded()){
						removeForceChange = true;
					}
					Input_OTPUGYFELTITKOSADATMODOSITAS passwd = new Input_OTPUGYFELTITKOSADATMODOSITAS(currentPasswordEditText.getText().toString(),newPasswordEditText.getText().toString(),removeForceChange);
					
					ChangePasswordTask changePasswordTask = new ChangePasswordTask();
					changePasswordTask.setActivity(getActivity());
					changePasswordTask.execute(passwd);
				} else {
					if (!validOld) {
						layoutOld.setVisibility(View.VISIBLE);
						// An opaque ARGB background colour marks the failing row. The click
						// handler resets it to no drawable on the next click.
						inputOld.setBackgroundColor(0xffffe0e0);
						TextView oldView = (TextView)getActivity().findViewById(R.id.password_old_errortext);
						oldView.setText(GUIUtil.getValue("mw.JELSZO", "mw.JELSZO"));
					}
					if (!validNew) {
						layoutNew.setVisibility(View.VISIBLE);
						inputNew.setBackgroundColor(0xffffe0e0);
						TextView newView = (TextView)getActivity().findViewById(R.id.password_new_errortext);
						newView.setText(GUIUtil.getValue("mw.UJJELSZO", "mw.UJJELSZO"));
					}
					// The repeat field's rule error shows only when the first new field is not
					// empty. For example, if both new fields are empty, only the new-password row
					// is marked.
					if (!"".equals(newPasswordEditText.getText().toString()) && !validNew2) {
						layoutNew2.setVisibility(View.VISIBLE);
						inputNew2.setBackgroundColor(0xffffe0e0);
						TextView new2View = (TextView)getActivity().findViewById(R.id.password_new2_errortext);
						new2View.setText(GUIUtil.getValue("mw.UJJELSZO", "mw.UJJELSZO"));
					}
					// The mismatch text is used only when both new values are individually valid.
					// For example, "abc1" vs "abc2" gets this message, but "abc1" vs "" gets the
					// rule errors above instead.
					if (validNew && validNew2 && !isPasswordsEquals) {
						layoutNew2.setVisibility(View.VISIBLE);
						inputNew2.setBackgroundColor(0xffffe0e0);
						TextView errorView = (TextView)getActivity().findViewById(R.id.password_new2_errortext);
						errorView.setText(GUIUtil.getValue("mw.NEMEGYFORMAJELSZO", "mw.NEMEGYFORMAJELSZO"));
					}
				}
			}
		});

	}

	/**
	 * Fills the static labels, shows the identification data, binds the three edit fields and
	 * empties them. It must run before the click handler or onSaveState reads those fields.
	 */
	private void initFields() {
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.settings_password_title_label, "navmenu.jelszovaltoztatas");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.passwordLabelLogin, "mobilalkalmazas.ui.suspendaccess.azonosito");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.currentPasswordLabel, "jsp.JELSZO");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.newPasswordLabel, "jsp.UJ_JELSZO");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.newPassword2Label, "jsp.UJ_JELSZO_UJRA");
		
		TextView passwordTextLogin = (TextView)getActivity().findViewById(R.id.passwordTextLogin);
		passwordTextLogin.setText(Identity.getIsIdentificationData());


		// Current passwd
		currentPasswordEditText = (LinkedEdittext)getActivity().findViewById(R.id.currentPasswordEditText);
		// Password
		newPasswordEditText = (LinkedEdittext)getActivity().findViewById(R.id.newPasswordEditText);
		// Password again
		newPassword2EditText = (LinkedEdittext)getActivity().findViewById(R.id.newPassword2EditText);
		
		// Each field gets a 32-character input limit plus the field that follows it, and the last
		// one gets null, giving the order current → new → repeat. The stricter JELSZOKOD_MAXHOSSZ
		// check (default 20) is applied only on submit.
		currentPasswordEditText.setMaxLengthAndNextEditText(32, newPasswordEditText);
		newPasswordEditText.setMaxLengthAndNextEditText(32, newPassword2EditText);
		newPassword2EditText.setMaxLengthAndNextEditText(32, null);
		// Fields are emptied each time the screen is shown, so no old input survives re-entry.
		currentPasswordEditText.setText("");
		newPasswordEditText.setText("");
		newPassword2EditText.setText("");
		newPasswordEditText.hideSoftKeyboard();
		newPasswordEditText.clearFocus();
		
		
		
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.settingsChangePasswordButton, "jsp.alt.elkuld");
		
	}

	@Override
	public int getResourceId() {
		// Layout resource this page shows; its views are looked up by id through getActivity().
		return R.layout.settings_changepassword;
	}

	@Override
	public void onSaveState(Bundle bundle) {

		// All three passwords are stored as plain text under keys that onRestoreState reads back.
		bundle.putString("currentPasswordEditText", currentPasswordEditText.getText().toString());
		bundle.putString("newPasswordEditText", newPasswordEditText.getText().toString());
		bundle.putString("newPassword2EditText", newPassword2EditText.getText().toString());


	}

	@Override
	public void onRestoreState(Bundle bundle) {
		// The views are looked up again before their text is set, so the fields point at the views
		// currently in the activity.
		currentPasswordEditText = (LinkedEdittext)getActivity().findViewById(R.id.currentPasswordEditText);
		currentPasswordEditText.setText(bundle.getString("currentPasswordEditText"));
		
		newPasswordEditText = (LinkedEdittext)getActivity().findViewById(R.id.newPasswordEditText);
		newPasswordEditText.setText(bundle.getString("newPasswordEditText"));
		
		newPassword2EditText = (LinkedEdittext)getActivity().findViewById(R.id.newPassword2EditText);
		newPassword2EditText.setText(bundle.getString("newPassword2EditText"));
		
	}

	/**
	 * On phones, when back and menu are enabled, back opens the mobile menu and returns true to
	 * consume the key. Otherwise it returns false, leaving the key to other handling.
	 */
	@Override
	public boolean onKeyBack() {
		//visszalepes
		if (StartupActivity.isMobile && !StartupActivity.backButtonAndMenuDisabled){
			GUIUtil.showMobilMenu(getActivity());
			return true;
		} 
		return false;
	}
	
	/**
	 * Runs the password-change call in doInBackground and handles the result on the UI thread. The
	 * caller must use a new instance for each submission.
	 */
	private class ChangePasswordTask extends AsyncTask<Input_OTPUGYFELTITKOSADATMODOSITAS, Void, OutputAncestor> {

		private Activity activity;
		
		
		/**
		 * Must be called before execute, because onPreExecute and the alerts use this activity.
		 */
		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			GUIUtil.showProgressBar(activity);
		}

		@Override
		protected void onPostExecute(OutputAncestor oj) {
			// A null result means doInBackground caught an exception, which is reported as a
			// communication error.
			GUIUtil.hideProgressBar();
			currentPasswordEditText.clearFocus();
			newPasswordEditText.clearFocus();
			newPassword2EditText.clearFocus();
			
			
			
			GUIUtil.hideSoftKeyboard(getActivity(), getActivity().findViewById(R.id.currentPasswordEditText));
			
			if (oj == null) {
				GUIUtil.showAlert(activity, GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR", "Communication error! Please check internet connection!"));
			} else {
				
				if (oj.isError()){
					// Server messages are joined into one text, and an empty join falls back to
					// the generic failure message.
					String error = FormatUtil.concatenateErrors(oj.getMessages());
					if (error.length() == 0){
						error = GUIUtil.getValue("mobilalkalmazas.ui.android.passwordChange.","Password change failed!");
					}
					GUIUtil.showAlert(activity,error);
					
				} else {
					// The new password is saved together with the current identification data so
					// that later logins use it.
					Identity.setLoginData(newPasswordEditText.getText().toString(), Identity.getIsIdentificationData());
					currentPasswordEditText.setText(null);
					newPasswordEditText.setText(null);
					newPassword2EditText.setText(null);
					// Back button and menu are enabled again, for the case where a forced change
					// had them locked.
					StartupActivity.backButtonAndMenuDisabled = false;
					if (Session.getBejelentkezesiAdatok()!=null && Session.getBejelentkezesiAdatok().isPasswordChangeNeeded()){
						Session.getBejelentkezesiAdatok().setPasswordChangeNeeded(false);
					}
					
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					// The dialog cannot be cancelled, so navigation happens only through its OK
					// button.
					builder.setMessage(GUIUtil.getValue("mobilalkalmazas.ui.android.passwordChange.success","Password changed successfully."))
						   .setCancelable(false)
						   .setNegativeButton("OK", new DialogInterface.OnClickListener() {
							

							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// The cached account overview is dropped and a forced refresh is
								// requested so the accounts screen reloads its data.
								AccountsOverview.setOutputSaved(null);
								Session.forceRefresh(InputAncestor.RefreshType.FORCE_REFRESH);
								// Phones switch to the mobile accounts view, and tablets ask the
								// tablet base activity for its accounts menu.
								if (StartupActivity.isMobile) {
									GUIUtil.showMobilAccountsView(getActivity());
								} else {
									((BaseActivityTablet)getActivity()).showAccountsMenu(false);
								}
							}
						});					
					AlertDialog alert = builder.create();
			        alert.show();
					
				}
			}
		}

		@Override
		protected OutputAncestor doInBackground(Input_OTPUGYFELTITKOSADATMODOSITAS... params) {
			try {
				// Only the first parameter is sent, and the call's result goes straight to
				// onPostExecute.
				return OTPCommunicationFactory.communicationInstance().call_OTPUGYFELTITKOSADATMODOSITAS(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Account changes do not affect this page.
	 */
	@Override
	public void onAccountChange(Account selectedAccount) {
	}

	/**
	 * Checks run in order (null, length, whitespace, letter count, digit count), and the first
	 * failure decides the result. With the defaults 1/20/0/0, "" fails on length (0 < 1), "ab c"
	 * fails on whitespace, and "abc" passes. With a minimum of 2 digits, "abc1" fails because it
	 * has 1 digit.
	 */
	protected boolean checkValue(String password, int minLength, int minCharacter,
			int minDigit, int maxLength, boolean allowSpaceChars) {

		boolean result = true;

		if (password == null) {
			result = false;
		} else {
			
			// Ellenőrzés a hosszára
			if (password.length() < minLength || password.length() > maxLength) {
				result = false;
			}

			// Ellenőrzés, hogy nincs-e whitespace karakter
			else if (existWhiteSpaceChar(password, allowSpaceChars)) {
				result = false;
			}
			else if (numberOfChars(password) < minCharacter) {
				result = false;
			}
			else if (numberOfDigits(password) < minDigit) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * When allowSpaceChars is true only the plain ' ' is skipped, so tabs and newlines still count
	 * as whitespace. The first whitespace found ends the scan.
	 */
	protected boolean existWhiteSpaceChar(String password,
			boolean allowSpaceChars) {
		
		boolean result = false;

		for (int i = 0; i < password.length(); i++) {
			if (allowSpaceChars && password.charAt(i) == ' ') {
				// allowing to use 'SPACE' char
				continue;
			}
			if (Character.isWhitespace(password.charAt(i))) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Character.isLetter counts any Unicode letter, so accented or non-Latin letters count toward
	 * the minimum.
	 */
	protected int numberOfChars(String password) {
		int result = 0;
		
		for (int i = 0; i < password.length(); i++) {
			if (Character.isLetter(password.charAt(i))) {
				result++;
			}
		}
		
		return result;
	}

	/**
	 * Character.isDigit also counts digits from other Unicode scripts, not only 0-9.
	 */
	protected int numberOfDigits(String password) {
		int result = 0;

		for (int i = 0; i < password.length(); i++) {
			if (Character.isDigit(password.charAt(i))) {
				result++;
			}
		}

		return result;
	}

	/**
	 * Counts exact matches of one given character. For example, "a-b-c" with '-' gives 2.
	 */
	protected int numberOfChars(String password, char c) {
		int result = 0;
		
		for (int i = 0; i < password.length(); i++) {
			if (password.charAt(i) == c)
				result++;
		}
		
		return result;
	}

}
