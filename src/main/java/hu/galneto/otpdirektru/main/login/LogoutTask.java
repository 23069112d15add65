package hu.galneto.otpdirektru.main.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.util.GUIUtil;

/**
 * 
 * Task to logout properly from the system
 * 
 *
 */
public class LogoutTask extends AsyncTask<Void, Void, Void>{

	/** Multitask logout context*/
	Context context;
	/** Activity context for progress bar*/
	private Activity activity;
	/** When set, the login screen is not restarted after logout.*/
	private boolean multitaskLogout = false;
	
	public boolean isMultitaskLogout() {
		return multitaskLogout;
	}

	public void setMultitaskLogout(boolean multitaskLogout) {
		this.multitaskLogout = multitaskLogout;
	}

	/**
	 * Set context when multitask logout
	 * @param context
	 */
	public void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * Sets activity context
	 * @param activity
	 */
	public void setActivity(Activity activity){
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
	    // setActivity must be called before execute, because the activity is used for the progress
	    // bar and the restart.
	    GUIUtil.showProgressBar(activity);
	}
	
	@Override
	protected void onPostExecute(Void junk){
		GUIUtil.hideProgressBar();
		//if not multitask environment
		if(!multitaskLogout){
			// Restarts from activity, not from the context field.
			startActivity(activity);
		}
	}
	
	private void startActivity(Context context){
		try {
			Intent i;
			if(StartupActivity.isMobile){
				BaseActivityMobil.basePage = null;
					//set again loginpage
  					i = new Intent(context, LoginScreenActivity.class);
			}else{			
				i = new Intent(context, LoginScreenActivity.class);
			}
			// If the login screen is already in the back stack, the activities above it are
			// removed instead of stacking a new one.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			context.startActivity(i);
			((Activity)context).finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logout from the system and clear session
	 * 
	 */
	@Override
	protected Void doInBackground(Void ... params) {
		
		// Exceptions are swallowed so onPostExecute still runs and the login screen returns even
		// when the server call fails.
		try {
			//log out from the system
			OTPCommunicationFactory.communicationInstance().call_MobilAlkalmazasKilepes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
}
