/*
 * Lets the user change the login alias. It shows the current identifier and alias, checks the new
 * alias on the device, and sends it through OTPCommunicationFactory in a background AsyncTask.
 * showSubScreen calls initFields, then the button's click handler runs validate. An empty result
 * hides the error row and starts ChangeAliasTask. Any other result shows a localized error
 * message. On success the task writes the new alias into Session's login data and moves to the
 * accounts screen. The alias stored in the session is read from the EditText when the reply
 * arrives, not from the request that was sent.
 */
package hu.galneto.otpdirektru.main.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_OTPUGYFELALIASHANDLING;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

public class ChangeAlias extends BasePage {

	/**
	 * Set by initFields or onRestoreState, and read by validate, onSaveState and ChangeAliasTask.
	 */
	private EditText newAlias;

	private Button settingsChangeAliasButton;

	@Override
	protected void showSubScreen() {
		initFields();
		settingsChangeAliasButton = (Button) getActivity().findViewById(R.id.settingsChangeAliasButton);
		settingsChangeAliasButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				TableRow errorInputLayout = (TableRow) getActivity().findViewById(R.id.alias_input_errorlayout);
				TableRow errorInput = (TableRow) getActivity().findViewById(R.id.alias_input_row);
				// Returns an empty string when the input is valid, otherwise an error code.
				String errorTxt = validate();
				
				if ("".equals(errorTxt)) {
					errorInputLayout.setVisibility(View.GONE);
					errorInput.setBackgroundDrawable(null);
					// The text is sent untrimmed, but validate has already refused any space
					// through isAlphaNumeric.
					Input_OTPUGYFELALIASHANDLING alias = new Input_OTPUGYFELALIASHANDLING(newAlias.getText().toString());
					ChangeAliasTask changeAliasTask = new ChangeAliasTask();
					// The activity must be set before execute, because onPreExecute uses it to
					// show the progress bar.
					changeAliasTask.setActivity(getActivity());
					changeAliasTask.execute(alias);
				}
				else {
					errorInputLayout.setVisibility(View.VISIBLE);
					// Also gives the input row a highlight background, which the valid branch
					// clears again.
					errorInput.setBackgroundColor(Color.parseColor("#FFE0E0"));

					TextView errortext = (TextView) getActivity().findViewById(R.id.alias_errortext);
					// The error code, prefixed with "mw.", becomes the message key, for example
					// "mw.UJALIASHOSSZ" for the length check. "Wrong data" is passed as the second
					// argument.
					errortext.setText(GUIUtil.getValue("mw." + errorTxt, "Wrong data"));
				}				
				
			}
		});
	}

	
    /**
     * Runs the checks in order, and the first failure wins. "   " trims to empty and gives
     * UJALIAS. "ab c" has length 4 and gives UJALIASHOSSZ. "abc def" has length 7 but contains a
     * space, so it gives UJALIASFORMATUM.
     */
    private String validate()
    {
    	
    	String errorTxt = "";
		if (newAlias.getText().toString() == null || newAlias.getText().toString().trim().equalsIgnoreCase(""))
			errorTxt = "UJALIAS";
		else if (newAlias.getText().toString().length() < 6 || newAlias.getText().toString().length() > 15)
			errorTxt = "UJALIASHOSSZ";
    	else if (!isAlphaNumeric(newAlias.getText().toString()))
    		errorTxt = "UJALIASFORMATUM";
    	
		return errorTxt;
    }

	/**
	 * Fills a 62-entry table with ASCII characters: '0'-'9' at 0..9, 'a'-'z' at 10..35 and 'A'-'Z'
	 * at 36..61. For example, index 36 gives 'A'+36-10-26 = 'A'. Accented and other non-ASCII
	 * letters are not in the table.
	 */
	private boolean isAlphaNumeric(String s){  
	    char[] symbols = new char[10+26*2];
	    try
	    {	
		    for (int i=0; i<10; i++){
		      symbols[i] = (char)('0'+i);
		    }
		    for (int i=10; i<10+26; i++){
		      symbols[i] = (char)('a'+i-10);
		    }
		    for (int i=10+26; i<10+26*2; i++){
		      symbols[i] = (char)('A'+i-10-26);
		    }
	    }
	    catch (Exception e) {
			e.printStackTrace();
		}
	    
	    if(s == null) 
	    	return false;  
	        
	    boolean result = true;
	    	        
	    // Stops at the first character missing from the table. An empty string skips the loop and
	    // returns true, but validate has already rejected blank input.
	    for(int i=0; i<s.length() && result; i++){
	      char c = s.charAt(i);
	      boolean foundit = false;
	      for(int j=0; j<symbols.length; j++){
	        if(c == symbols[j]){
	          foundit = true;
	          break;
	        }
	      }
	      
	      if(!foundit) {
	        result = false;
	        break;
	      }
	    }
	    
	    return result;
	}

	private void initFields() {
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.settings_changealias_title_label,
				"navmenu.aliasvaltoztatas");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.labelLogin, "mobilalkalmazas.ui.suspendaccess.azonosito");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.labelOldAlias, "jsp.ALIAS");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.labelNewAlias, "jsp.UJ_ALIAS");
		String alias = "";
		// Without login data in the session, the old alias is shown as empty.
		if (Session.getBejelentkezesiAdatok() != null) {
			alias = Session.getBejelentkezesiAdatok().getAlias();

		}
		((TextView) getActivity().findViewById(R.id.textLogin)).setText(Identity.getIsIdentificationData());
		((TextView) getActivity().findViewById(R.id.textOldAlias)).setText(alias);
		newAlias = ((EditText) getActivity().findViewById(R.id.editNewAlias));
		// The field is cleared each time the screen is built.
		newAlias.setText("");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.settingsChangeAliasButton, "jsp.alt.elkuld");
	}

	@Override
	public int getResourceId() {

		return R.layout.settings_changealias;
	}

	@Override
	public void onSaveState(Bundle outState) {
		// Uses the same "newAlias" key that onRestoreState reads.
		outState.putString("newAlias", newAlias.getText().toString());
	}

	@Override
	public void onRestoreState(Bundle savedState) {
		// Looks the field up again instead of relying on showSubScreen having set it.
		newAlias = (EditText) getActivity().findViewById(R.id.editNewAlias);
		newAlias.setText(savedState.getString("newAlias"));
	}

	@Override
	public boolean onKeyBack() {
		// On mobile, Back returns to the mobile menu and consumes the key. Otherwise false leaves
		// Back to the caller.
		if (StartupActivity.isMobile) {
			GUIUtil.showMobilMenu(getActivity());
			return true;
		}
		return false;
	}

	@Override
	public void onAccountChange(Account account) {
	}

	private class ChangeAliasTask extends AsyncTask<Input_OTPUGYFELALIASHANDLING, Void, OutputAncestor> {

		private Activity activity;

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			GUIUtil.showProgressBar(activity);
		}

		@Override
		protected void onPostExecute(OutputAncestor oj) {
			GUIUtil.hideProgressBar();
			// A null result means the server call threw or returned null in doInBackground.
			if (oj == null) {
				GUIUtil.showAlert(activity, GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR",
						"Communication error! Please check internet connection!"));
			} else if (oj.isError()) {
				String message = FormatUtil.concatenateErrors(oj.getMessages());
				// Used when the error reply carries no message text.
				if (message.length() == 0)
					message = GUIUtil.getValue("mobilalkalmazas.ui.android.aliasChange.failed", "Alias change failed!");
				GUIUtil.showAlert(activity, message);
			} else {
				// Updates the cached alias so initFields shows the new value the next time the
				// screen opens.
				if (Session.getBejelentkezesiAdatok() != null)
					Session.getBejelentkezesiAdatok().setAlias(newAlias.getText().toString());
				newAlias.setText(null);
				GUIUtil.hideSoftKeyboard(activity, newAlias);
				GUIUtil.showAlertAndGoAccounts(activity,
						GUIUtil.getValue("mobilalkalmazas.ui.android.aliasChange.success", "Alias changed successfully."));
			}
		}

		@Override
		protected OutputAncestor doInBackground(Input_OTPUGYFELALIASHANDLING... params) {
			OutputAncestor result = null;
			// Exceptions are printed and swallowed, and the null result is reported as a
			// communication error in onPostExecute.
			try {
				result = OTPCommunicationFactory.communicationInstance().call_OTPUGYFELALIASHANDLING(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}
}
