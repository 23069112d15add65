package hu.galneto.otpdirektru.main.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.webservice.WSUtil;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;
import hu.galneto.otpdirektru.customGUI.HelveticaButton;
import hu.galneto.otpdirektru.customGUI.HelveticaTextView;
import hu.galneto.otpdirektru.customGUI.LinkedEdittext;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.map.MapActivityMobile;
import hu.galneto.otpdirektru.main.map.MapActivityTablet;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.EQLSharedPreferences;
import hu.galneto.otpdirektru.util.GUIUtil;
import hu.galneto.otpdirektru.util.ILanguageProperties;
import hu.galneto.otpdirektru.util.LanguageProperties;

/**
 * Activity to handle user input on initial log-in page
 * 
 *
 */
public class LoginScreenActivity extends Activity implements TextView.OnEditorActionListener{
	
	//customGUI items to handle login data
	private LinkedEdittext accountID, accountPassword;
	private CheckBox rememberMeCheckBox;
	
	//remember login function settings
	private final String REMEMBERPREFKEY = "needToRemember";
	private final String LOGINPREFKEY = "loginToRemember";
	
	//flag container
	private ImageView nationalFlag;
	
	//language instance for handle to text language chboge on login
	private ILanguageProperties languageInstance;
	

	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		//initialize languageInstance to avoid missing texts
		if("jsp.belepes.cim".equals(LanguageProperties.instance().getMessage("jsp.belepes.cim"))) {
			// A message equal to its own key means no texts are loaded yet, so the language
			// properties are initialized only in that case.
			LanguageProperties.initialize(this);
		}
		//phones are locked to portrait mode
		if(StartupActivity.isMobile) {
			// Only phones are pinned to portrait. Tablets keep rotating and are rebuilt in
			// onConfigurationChanged.
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		AccountsOverview.setOutputSaved(null);

		// The first build starts with empty fields. init is called again with the typed values
		// when a tablet rotates.
		init("", "");
		
	}
	
	private void init(String acc,String pass){
		// setContentView replaces the whole view tree, so every view reference and listener below
		// must be fetched or set again on each call.
		setContentView(R.layout.login_screen);

		//init settings for "remember me" functionality
		SharedPreferences loginPrefs = EQLSharedPreferences.getLoginPreferences(this);
		
		accountID = (LinkedEdittext)findViewById(R.id.azonosito);
		accountPassword = (LinkedEdittext) findViewById(R.id.jelszo);
		
		// Both fields are capped at 100 characters. The id field links forward to the password
		// field, which links back to it.
		accountID.setMaxLengthAndNextEditText(100, accountPassword);
		accountPassword.setMaxLengthAndNextEditText(100, null);
		accountPassword.setPrevEditText(accountID);
		
		languageInstance = OTPCommunicationFactory.languageInstance();
		
		rememberMeCheckBox = (CheckBox) findViewById(R.id.rememberme);
		//restore the saved login id if "remember me" was checked
		if(loginPrefs.getBoolean(REMEMBERPREFKEY, false)) {
			// A remembered id is used only when the acc argument is empty, so after a rotation
			// what was typed is kept.
			accountID.setText(acc.length() > 0 ? acc : loginPrefs.getString(LOGINPREFKEY, ""));
		} else {
			accountID.setText(acc);
		}
	
		// The password comes only from the argument and is never read from preferences.
		accountPassword.setText(pass);
		accountPassword.setOnEditorActionListener(this);
		
		// The flag view exists only in some layouts.
		if(findViewById(R.id.languageflag) != null) {
			initLanguageButton();
		}
		
		if(rememberMeCheckBox != null) {
			initRememberMe();
			// The listener is already installed, so checking the box here rewrites the preference
			// with the id now in the field.
			rememberMeCheckBox.setChecked(loginPrefs.getBoolean(REMEMBERPREFKEY, false));
		}
		
		// Texts are applied last so they use the language loaded above.
		setTextLanguage();
		
	}
	
	
	/**
	 * 
	 * Check if application is switched from background and starts the the correct base activity
	 * 
	 * 
	 */
	
	@Override
	protected void onResume() {
		super.onResume();
		//always stores current activity
		StartupActivity.currentActivity = this;
		//initialize languageInstance to avoid missing texts
		if("jsp.belepes.cim".equals(LanguageProperties.instance().getMessage("jsp.belepes.cim"))) {
			LanguageProperties.initialize(this);
		}
		//init settings for "remember me" functionality
		SharedPreferences loginPrefs = EQLSharedPreferences.getLoginPreferences(this);
		//restore the saved login id if "remember me" was checked
		if(loginPrefs.getBoolean(REMEMBERPREFKEY, false)) {
			// Every resume overwrites the fields: the id is kept only when remember me is on, and
			// the password is always emptied.
			accountID.setText(loginPrefs.getString(LOGINPREFKEY, ""));
		} else {
			accountID.setText("");
		}
	
		accountPassword.setText("");
		// Rebinds the flag so its image matches the current language after returning.
		initLanguageButton();
		//if the application was stopped before, starts the base activity
		if(StartupActivity.lastStopDate != null) {
			// The stop marker is cleared first so one return from background starts the base
			// activity only once.
			StartupActivity.lastStopDate = null;
			if(!StartupActivity.isMobile) {
				EQLLogger.log("startActivity(BaseActivityTablet)");
				StartupActivity.isNewLogin = true;
				startActivity(new Intent(this,BaseActivityTablet.class));
			} else {
				EQLLogger.log("startActivity(BaseActivityMobil)");
				StartupActivity.isNewLogin = true;
				// The menu map is cleared only on the phone path.
				StartupActivity.menuMap.clear();
				startActivity(new Intent(this,BaseActivityMobil.class));
			}
		}
	}
	
	
	/**
	 * Set language button on both phone and tablet platform.
	 * 
	 * 
	 */
	private void initLanguageButton() {
		nationalFlag = (ImageView)findViewById(R.id.languageflag);
		if(nationalFlag!=null){
			nationalFlag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag always shows the other language, the one a tap switches to. After
					// switching from ru to en it shows the ru image.
					if("ru".equals(languageInstance.getLanguage(StartupActivity.currentActivity))) {
						nationalFlag.setImageDrawable(getResources().getDrawable(Constants.LANGUAGE_IMAGES.get("ru")));
						OTPCommunicationFactory.languageInstance().setLanguage(StartupActivity.currentActivity, "en");
					}else {
						nationalFlag.setImageDrawable(getResources().getDrawable(Constants.LANGUAGE_IMAGES.get("en")));
						OTPCommunicationFactory.languageInstance().setLanguage(StartupActivity.currentActivity, "ru");
					}
					setTextLanguage();
				}
			});
			
			if("ru".equals(languageInstance.getLanguage(StartupActivity.currentActivity))) {
				nationalFlag.setImageDrawable(getResources().getDrawable(Constants.LANGUAGE_IMAGES.get("en")));
			}else {
				nationalFlag.setImageDrawable(getResources().getDrawable(Constants.LANGUAGE_IMAGES.get("ru")));
			}
		}
	}
	
	/**
	 * Initialize remember me chackbox
	 */
	private void initRememberMe() {
		// Toggling writes the preference at once. Checking stores the id in the field at that
		// moment, and unchecking wipes the stored id.
		rememberMeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				SharedPreferences sh = EQLSharedPreferences.getLoginPreferences(LoginScreenActivity.this);
				SharedPreferences.Editor shEditor = sh.edit();
				//remember remember me set
				shEditor.putBoolean(REMEMBERPREFKEY, isChecked);
				//if checked the login id is saved, otherwise cleared
				if(isChecked) {
					shEditor.putString(LOGINPREFKEY, accountID.getText().toString());
				} else {
					shEditor.putString(LOGINPREFKEY, "");
				}
				//and commit
				shEditor.commit();
			}
			
		});
	}
	
	/**
	 * Set text on login page depending on current langauge
	 */
	private void setTextLanguage(){
		((HelveticaTextView)findViewById(R.id.twloginID)).setText(languageInstance.getMessage("jsp.AZONOSITO"));
		((HelveticaTextView)findViewById(R.id.twloginPass)).setText(languageInstance.getMessage("jsp.JELSZO"));
		((HelveticaButton)findViewById(R.id.loginButton)).setText(languageInstance.getMessage("jsp.belepes.cim"));
		
		
		if(findViewById(R.id.demologintext) != null){
			((HelveticaTextView)findViewById(R.id.demologintext)).setText(languageInstance.getMessage("mobilalkalmazas.ui.login.demoButton.phone"));
		}
		
		if(findViewById(R.id.mapsearchtext) != null){
			((HelveticaTextView)findViewById(R.id.mapsearchtext)).setText(languageInstance.getMessage("mobilalkalmazas.ui.login.map"));
		}
		
		if(findViewById(R.id.otpAtmText) != null){
			((HelveticaTextView)findViewById(R.id.otpAtmText)).setText(languageInstance.getMessage("mobilalkalmazas.ui.login.map"));
		}
		
		if(findViewById(R.id.rememberme) != null){
			((CheckBox)findViewById(R.id.rememberme)).setText(languageInstance.getMessage("mobilalkalmazas.ui.login.rememberlogin"));
		}
		
		if(findViewById(R.id.otpDemoText) != null){
			((HelveticaTextView)findViewById(R.id.otpDemoText)).setText(languageInstance.getMessage("mobilalkalmazas.ui.login.demoButton.line1"));
		}
		
		if(findViewById(R.id.otpDemoLead) != null){
			((HelveticaTextView)findViewById(R.id.otpDemoLead)).setText(languageInstance.getMessage("mobilalkalmazas.ui.login.demoButton.line2"));
		}
	}
	 
	/**
	 * 
	 * action to be performed after login button is pressed
	 * @param v
	 */
	public void goBelepes(View v) {
		// v may be null when this is reached from the keyboard action.
		GUIUtil.hideSoftKeyboard(this, accountID);
		//if there is no valid internet connection the prompt to the error message
        if (!WSUtil.isNetworkAvailable(this)) {
            GUIUtil.showNoNetworkError(this);
          //continue with valid connection
        } else {
        	// The progress bar is shown before validation. It is hidden here on invalid input,
        	// otherwise by LoginTask when the call finishes.
        	GUIUtil.showProgressBar(this);
        	//server simulation is off for a real login
    		WebServiceCall.setSimulateServer(false);
    		//entered data validation
    		if(IsValid()) {
    		    //valid then start login action
    			belepes();
    		} else {
        		GUIUtil.hideProgressBar();
    		}
        } 
	}
	
	/**
	 * Validates login data input
	 * 
	 * @return true when userName length grater then 0 and the password is at least 6 characters
	 */
	private boolean IsValid() {
		boolean valid = true;
		
		// The id needs at least 1 character and the password at least 6. For example, "abc" with
		// "12345" is rejected.
		if(accountID.getText().toString().length() < 1 || accountPassword.getText().toString().length() < 6) {
			AlertDialog.Builder IdError = new AlertDialog.Builder(this);
			
			IdError.setTitle(languageInstance.getMessage("mobilalkalmazas.belepes.error.title"));
			IdError.setMessage(languageInstance.getMessage("mobilalkalmazas.belepes.error.message"));
			IdError.setNeutralButton("OK",null);
			
			AlertDialog alert = IdError.create();
			alert.show();
			
			valid = false;
		}
		return valid;
		
	}
	
	/**
	 * Start login action 
	 */
	private void belepes() {
		//get inputs data
		String str_accountID = accountID.getText().toString();
		// Values are read before the fields are cleared below.
		String str_accountPASSWORD = accountPassword.getText().toString();
		//if remember me no chacked
		if(!rememberMeCheckBox.isChecked()) {
			//clear input
			accountID.setText("");
		}
		//clear password
		accountPassword.setText("");
		//create input data
		String[] paramsArray = new String[3];
		// The third slot stays null for a real login. LoginTask passes it to setIsInitialAccount.
		paramsArray[0] = str_accountID;
		paramsArray[1] = str_accountPASSWORD;
		
		//set simulation off
		OTPCommunicationFactory.communicationInstance().setSimulateServer(false);
		//start login action
		LoginTask login = new LoginTask(this);
		login.execute(new String[][]{paramsArray});
	}

	
	/**
	 * action to be performed after "További jogosultságaim" button pressed on login page
	 * Opens the "about" content for the user.
	 * @param v
	 */
	public void showRights(View v) {
		Intent i = new Intent(this, RightsOfUser.class);
		startActivity(i);
	}
	
	
	/**
	 * 
	 * action to be performed after demo login button is pressed
	 * performs a login with predefined data in simulate mode
	 * 
	 * @param v
	 */
	public void goDemo(View v) {
		// The demo login runs with simulation on and an empty initial account, in the request as
		// well.
		OTPCommunicationFactory.communicationInstance().setIsInitialAccount("");
		//Set simulation on
		OTPCommunicationFactory.communicationInstance().setSimulateServer(true);
		
		//start login action
		LoginTask login = new LoginTask(this);
		StartupActivity.isNewLogin = true;
		login.execute(new String[][]{{"5398684","12345678", ""}});
	}
	
	/**
	 * 
	 * action to be performed after "on Map" button is pressed
	 * 
	 * The user can search on map without login
	 * 
	 * @param v
	 */
	public void goMap(View v) {
		if(StartupActivity.isMobile){
			Intent intent = new Intent(this,MapActivityMobile.class);
			startActivity(intent);
		}
		else{
			Intent intent = new Intent(this,MapActivityTablet.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 
	 * action to be performed after "atm" button is pressed
	 * @param v
	 */
	public void goATM(View v) {
		
		
	}
	
	/**
	 * 
	 * action to be performed after "deviza" button is pressed
	 * @param v
	 */
	public void goDeviza(View v) {
		
		
	}
	
	
	/**
	 * start login/verification after password edittext action performed
	 * 
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Always returns false, so the keyboard keeps its default handling after the login starts.
		boolean handled = false;
		if (v.getId() == R.id.jelszo) {
			// IME_NULL covers the hardware enter key as well as the keyboard actions.
			if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT)
					&& (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
				//start login action if username not empty
				if(accountID.getText().toString().length() > 0) {
					// An empty id skips the login silently, without the validation dialog.
					goBelepes(null);
				}
			}
		}
		return handled;
	}
	
	/**
	 * save remember me settings
	 * 
	 */
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences sh = EQLSharedPreferences.getLoginPreferences(this);
        SharedPreferences.Editor shEditor = sh.edit();
        
        // Saves the id again on pause so text typed after checking the box is kept. commit writes
        // synchronously.
        if(rememberMeCheckBox.isChecked()){
        	shEditor.putString(LOGINPREFKEY, accountID.getText().toString());
        } else {
        	shEditor.putString(LOGINPREFKEY, "");
        }
        shEditor.commit();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	EQLLogger.logDebug("LoginScreenActivity back key pressed");
	      return super.onKeyDown(keyCode, event);
	    } else {
	    	return super.onKeyDown(keyCode, event);
	    }
    }
  
	/**
	 * Method call when the Phone/tablet orientation changed.
	 * Only on tablets: rebuilds the login screen keeping the entered data.
	 */
  	@Override
  	public void onConfigurationChanged(Configuration newConfig) {
  		super.onConfigurationChanged(newConfig);
  		// Phones never rotate here, so only tablets rebuild the layout in place and carry the
  		// typed values into init.
  		if(!StartupActivity.isMobile) {
  	  		//recreate the login activity: apply localization and resolution change
  	  		String acc = "", pass = "";
  	  		if(accountID != null && accountPassword != null) {
  	  			acc = accountID.getText().toString();
  	  			pass = accountPassword.getText().toString();
  	  		}
  	  		init(acc,pass);
  	  		//show the sms confirm dialog again if it was open
  	  		if(StartupActivity.isConfirmDialogOpened && StartupActivity.smsCodeEntryDialog != null) {
  	  			// The rebuilt layout drops the dialog from view, so an open SMS dialog is shown
  	  			// again.
  	  			StartupActivity.smsCodeEntryDialog.show(); 
  	  		}
  		}
  	}

	
}
