package hu.galneto.otpdirektru.main.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.customGUI.SmsCodeConfirmListener;
import hu.galneto.otpdirektru.customGUI.SmsCodeEntryDialog;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;
import hu.galneto.otpdirektru.test.TokenReader;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;

/**
 * AsyncTask class for sending the login request to the server
 * 
 * 
 */
public class LoginTask extends AsyncTask<String[], Void, Output_HB_BEJELENTKEZES> implements SmsCodeConfirmListener {
    /**
     * Used to show dialogs and start activities, so it must be an activity context.
     */
    private Context mContext;// activity of calling class
    
    volatile ProgressDialog dialog;
    
    public LoginTask(Context mContext){
        this.mContext = mContext;
    }
    
	public LoginTask() {
	}
    
    
    
    /* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
    protected void onPreExecute() {
	
		//reset static accounts
		StartupActivity.validAccounts = new ArrayList<>();
		// Static account state is reset before every login so a previous session's accounts are
		// never shown.
		StartupActivity.selectedAccount = null;
		
		AccountsOverview.setOutputSaved(null);

		
		GUIUtil.showProgressBar(mContext);
    }

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Output_HB_BEJELENTKEZES doInBackground(String[]... paramsArray) {
		
			// The third parameter is "" for the demo login and null for a real login.
			OTPCommunicationFactory.communicationInstance().setIsInitialAccount(paramsArray[0][2]);
			
			Input_HB_BEJELENTKEZES input = new Input_HB_BEJELENTKEZES(paramsArray[0][0], paramsArray[0][1]);
			
			Output_HB_BEJELENTKEZES ohb =  OTPCommunicationFactory.communicationInstance().call_HB_BEJELENTKEZES(input);
			
			return ohb;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
    protected void onPostExecute(Output_HB_BEJELENTKEZES ohb) {
		
		GUIUtil.hideProgressBar();
		//if there are errors or informational messages
		boolean loginSucceeded = true;
		// The first non-INFO message fails the login, unless an approval is needed. In that case
		// all messages are ignored.
		for(OutputMessage m : ohb.getMessages()){
			//and error and not jovahagyas szukseges message occurred, than login failed and never consider this ohb further to avoid conflicts 
			if(!m.getType().equals(OutputMessage.Severity.INFO) && !ohb.isJovahagyasszukseges()){
				GUIUtil.showAlert(mContext, m.getMessage());
				//if error occurred, than login failed and and never consider this ohb further
				loginSucceeded = false;
				//never consider other messages
				break;
			}
		}
		//log in succeeded
		if(loginSucceeded){
			if(ohb.getLoginAliasMellett() != null){
				Identity.setLoginData(Identity.getIsSecretData(), ohb.getLoginAliasMellett());
			}
		  //SMS need to be sent
		  if(ohb.isJovahagyasszukseges()){
			  		SmsCodeEntryDialog smsCodeEntryDialog =  new SmsCodeEntryDialog(mContext, this,TokenReader.getLastToken(), ohb);
			  		smsCodeEntryDialog.setLoginConfirm();
			  		// Stored statically so a tablet rotation in LoginScreenActivity can show the
			  		// dialog again.
			  		StartupActivity.smsCodeEntryDialog = smsCodeEntryDialog;
			  		smsCodeEntryDialog.show();
		  }
		//no SMS needs to be sent
		  else{
			  	// Without SMS approval, the login goes straight down the same path as a confirmed
			  	// SMS.
			  	confirmed(null);
		  	}
		  
		}
		
	}

	@Override
	public void confirmed(Output_JOVAHAGYASKULDES oa) {
		if(!StartupActivity.isMobile) {
			EQLLogger.log("startActivity(BaseActivityTablet)");
			// isNewLogin is set before the base activity starts, matching the resume path in
			// LoginScreenActivity.
			StartupActivity.isNewLogin = true;
			mContext.startActivity(new Intent(mContext,BaseActivityTablet.class));
		} else {
			EQLLogger.log("startActivity(BaseActivityMobil)");
			StartupActivity.isNewLogin = true;
			StartupActivity.menuMap.clear();
			mContext.startActivity(new Intent(mContext,BaseActivityMobil.class));
		}
	}

	@Override
	public void rejected(Output_JOVAHAGYASKULDES oa) {
		EQLLogger.logDebug("Login rejected");
	}
  
}
