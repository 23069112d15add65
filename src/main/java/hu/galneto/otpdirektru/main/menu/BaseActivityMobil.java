/*
 * Hosts the logged-in screens as swappable pages inside one activity and handles session expiry
 * across its lifecycle. The static basePage is the page on screen, and StartupActivity.menuMap
 * caches pages by id. The button handlers, the back key, the options menu and showMenuPage all
 * follow one pattern: fetch or create the page, hand it the activity bundle, and call
 * GUIUtil.showSubView. onResume records this activity as StartupActivity.currentActivity. onStop
 * checks that before storing the stop time or logging out, and a later onResume compares the
 * stored time with Session.applicationExitTimeoutSec.
 */
package hu.galneto.otpdirektru.main.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountDetails;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.accounts.MonetaryInformation;
import hu.galneto.otpdirektru.main.login.LogoutTask;
import hu.galneto.otpdirektru.threestep.ThreeStepPageTemplate;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Calendar;

public class BaseActivityMobil extends Activity implements ActivityWithBasePages {

	public static final String PAGE_MENU = "MENU";
	public static final String ACCOUNTS_PAGE = "ACCOUNTS";
	boolean onAccountPage = false;
	boolean onMenuPage = false;
	/**
	 * Static, so the page survives the activity being recreated; onCreate shows it again instead
	 * of building a new accounts overview.
	 */
	public static BasePage basePage = null;
	
	/**
	 * This bundle is handed to every page through setActivity_bundle, so all pages share the same
	 * instance.
	 */
	private Bundle activityBundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EQLLogger.logDebug("--- BaseActivityMobil onCreate started, Session.getBejelentkezesiAdatok():"+Session.getBejelentkezesiAdatok());
		this.setContentView(R.layout.base_mobil);
		
		// If no saved state exists, an empty bundle is used, so pages never receive null here.
		activityBundle = savedInstanceState==null?new Bundle():savedInstanceState;
		if(basePage==null){
			// If a password change is pending, no page is created. Back and the menu are disabled
			// until the password change view finishes.
			if(Session.getBejelentkezesiAdatok()!=null && Session.getBejelentkezesiAdatok().isPasswordChangeNeeded()){
				StartupActivity.backButtonAndMenuDisabled = true;
				GUIUtil.showPasswordChangeView(this);
			}else{
				basePage = new AccountsOverview();
				StartupActivity.menuMap.put(ACCOUNTS_PAGE, basePage);
				GUIUtil.showSubView(this, basePage);
				onAccountPage = true;
			}
		}else{
			GUIUtil.showSubView(this, basePage);
		}
	}

	@Override
	protected void onPause() {
		EQLLogger.logDebug("BaseActivityMobil onPause started");
		super.onPause();
	}

	@Override
	protected void onStop() {
		EQLLogger.logDebug("BaseActivityMobil onStop started");
		// Acts only if this activity is still the one onResume recorded, so stopping an activity
		// that is being replaced does nothing.
		if(StartupActivity.currentActivity.equals(this)){
			if(StartupActivity.isMultitaskingEnabled)
				StartupActivity.lastStopDate = java.util.Calendar.getInstance();
		    
			if(!StartupActivity.isMultitaskingEnabled){
				//do not execute logout task while a confirm dialog is opened
				if(!StartupActivity.isConfirmDialogOpened) {
					EQLLogger.logDebug("Multitask disabled, logout the user.");
					LogoutTask logoutTask = new LogoutTask();
					logoutTask.setActivity(this);
					logoutTask.setMultitaskLogout(true);
					logoutTask.execute();
				}
			}
		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		EQLLogger.logDebug("BaseActivityMobil onRestart started");
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		EQLLogger.logDebug("BaseActivityMobil onResume started");
		
		boolean relogin = false;
		// Example: with a 300 s timeout, a stop at time T and a resume at T+360 s shift now back
		// to T+60 s. That is after T, so a relogin is forced. A resume at T+200 s does not force
		// one.
		if(StartupActivity.isMultitaskingEnabled){
			EQLLogger.logDebug("onResume, lastStopDate:"+StartupActivity.lastStopDate);
			if(StartupActivity.lastStopDate!=null){
				java.util.Calendar now = java.util.Calendar.getInstance();
				//time expired calculated
				now.add(java.util.Calendar.SECOND, Session.applicationExitTimeoutSec*(-1));
				if(now.after(StartupActivity.lastStopDate)){
					EQLLogger.logDebug("onResume, session time expired");
					relogin = true;
				}
			}
		}
		
		//if there is no login data or the allowed time has expired
		if(Session.getBejelentkezesiAdatok()==null || relogin){
			EQLLogger.logDebug("Multitasking disabled or time expired, relogin needed.");
			
			// Cleared so that the next onCreate starts again from the accounts overview rather
			// than the old page.
			basePage = null;
			
			try{
				Intent i = new Intent(this, StartupActivity.class);
				// CLEAR_TOP brings back the existing StartupActivity and removes the activities
				// above it, and finish closes this one.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		super.onResume();
		StartupActivity.currentActivity = this;
	}

	
	
	public void onProductNameButtonClick(View view){
		// The page is built once and reused from the shared cache on later clicks, so its state
		// carries over between visits.
		if(StartupActivity.menuMap.containsKey("CHANGE_PRODUCTNAME")){
			basePage = StartupActivity.menuMap.get("CHANGE_PRODUCTNAME");
			basePage.setActivity_bundle(activityBundle);
		}else{
			basePage = new ThreeStepPageTemplate();
			basePage.setId("CHANGE_PRODUCTNAME");
			basePage.setActivity_bundle(activityBundle);
			StartupActivity.menuMap.put("CHANGE_PRODUCTNAME", basePage);
		}

		GUIUtil.showSubView(this, basePage);
		setOnAccountPage(false); //sets false, is no longer our list of accounts
	}
	

	public void onCardDetailsButtonClick(View view){

		// The button tag is expected as number#type. For example, "A#B" yields number A and type
		// B, while "A" or "A#B#C" leave both empty.
		String[] split = ((String)view.getTag()).split("#");
		
	    String accNumber = "";
	    String accType = "";
	    
		if (split != null && split.length==2) {
			accNumber = split[0];
			accType = split[1];
		}
		if(StartupActivity.menuMap.containsKey("SZAMLA_RESZLETES_ADATAI")){
			basePage = StartupActivity.menuMap.get("SZAMLA_RESZLETES_ADATAI");
			basePage.setActivity_bundle(activityBundle);
		}else{
			basePage = new AccountDetails();
			basePage.setId("SZAMLA_RESZLETES_ADATAI");
			basePage.setActivity_bundle(activityBundle);
			StartupActivity.menuMap.put("SZAMLA_RESZLETES_ADATAI", basePage);
		}
		
		GUIUtil.showSubView(this, basePage);
		
		setOnAccountPage(false); //sets false, is no longer our list of accounts
		
		// Runs after showSubView so that the account is selected in the spinner of the page just
		// shown.
		GUIUtil.setSelectedAccountSpinner(accNumber, accType, this);
  	  	
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving and restoring are delegated to the current page; with no page, nothing is stored.
		if(basePage!=null)
			basePage.onSaveState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(basePage!=null)
			basePage.onRestoreState(savedInstanceState);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK){
			// While disabled, back skips the page and cache logic and gets the default activity
			// behaviour.
			if(StartupActivity.backButtonAndMenuDisabled)
				return super.onKeyDown(keyCode, event);
			
			EQLLogger.logDebug("BaseActivityMobil back key pressed");
			// The page gets the first chance to consume back, for example to step back inside a
			// multi-step form.
			if(basePage!=null && basePage.onKeyBack()){
				EQLLogger.logDebug("BaseActivityMobil back 1");
				return true;
			}
			
			// Any other page, and also a null page since instanceof is false for null, returns to
			// the accounts overview. On the overview itself, back falls through to the default
			// behaviour.
			if(!(basePage instanceof AccountsOverview)){
				EQLLogger.logDebug("BaseActivityMobil back 2");
				if(StartupActivity.menuMap.containsKey(ACCOUNTS_PAGE)){
					basePage = StartupActivity.menuMap.get(ACCOUNTS_PAGE);
				}else{
					basePage = new AccountsOverview();
					basePage.setId(ACCOUNTS_PAGE);
					StartupActivity.menuMap.put(ACCOUNTS_PAGE, basePage);
				}
				GUIUtil.showSubView(this, basePage);
				onAccountPage = true;
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
		
	}

	
	/**
	 * Creates the long press menu for "Forgalmi adatok" query
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		
		// Only the monetary information table gets a long-press menu; other views get none.
		switch(v.getId()) {
		
			case R.id.account_monetary_info_table:
				getMenuInflater().inflate(R.menu.monetary_info_menu, menu);
				
				// Titles are looked up by key, with the platform or app string passed alongside.
				menu.findItem(android.R.id.copy).setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.queries.monetaryInfo.copy", this.getString(android.R.string.copy)));
				menu.findItem(R.id.send).setTitle(GUIUtil.getValue("mobilalkalmazas.ui.menu.queries.monetaryInfo.send", this.getString(R.string.send)));
				
				return;						
			default:
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue;
		
		switch (item.getItemId()) {
		
			case android.R.id.copy:
				
				ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(MonetaryInformation.collectMonetaryInfo());
				Toast.makeText(this, GUIUtil.getValue("mobilalkalmazas.ui.menu.queries.monetaryInfo.copiedToClipboard", this.getString(R.string.copiedToClipboard)), Toast.LENGTH_SHORT).show();
				
				returnValue = true;
				break;
						
			case R.id.send:
				
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				// The message/rfc822 type narrows the chooser to mail-capable apps; if none
				// exists, the error is logged and the item still counts as handled.
				intent.setType("message/rfc822");
			    intent.putExtra(android.content.Intent.EXTRA_TEXT, MonetaryInformation.collectMonetaryInfo());
			    try {
			        startActivity(Intent.createChooser(intent, GUIUtil.getValue("mobilalkalmazas.ui.menu.queries.monetaryInfo.send", this.getString(R.string.send))));
			    } catch (ActivityNotFoundException ex) {
			        EQLLogger.logError("No mail client app");
			    }
							
				returnValue = true;
				break;
				
			default:
				returnValue = super.onContextItemSelected(item);
				break;
		}
		
		return returnValue;
	}
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		
		boolean returnValue;
		
		// Returning false keeps the options menu from showing while it is disabled.
		if (StartupActivity.backButtonAndMenuDisabled) {
			returnValue = false;
		} else {
			
			MenuInflater mi = getMenuInflater();
			mi.inflate(R.menu.accountsoverviewmenu, menu);
			
			menu.findItem(R.id.operations).setTitle(GUIUtil.getValue("mobilalkalmazas.ui.common.submenu.operations", "Operations"));
			
			menu.findItem(R.id.exit).setTitle(GUIUtil.getValue("mobilalkalmazas.ui.common.submenu.logout", "Logout"));
	
			menu.findItem(R.id.menu).setTitle(GUIUtil.getValue("mobilalkalmazas.ui.common.submenu.menu", "Menu"));
	
			returnValue = true;
		
		}

		
		return returnValue;
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean value;
		
		if (StartupActivity.backButtonAndMenuDisabled) {
			// Menu selections are also ignored while disabled.
			value = false;
		} else {

			switch (item.getItemId()) {
				
				case R.id.menu:
					GUIUtil.showMobilMenuOpened(this, 0);
					onAccountPage = false; //sets false, is no longer our list of accounts
					value = true;
					break;
					
				case R.id.operations:
					GUIUtil.showMobilOperationsMenu(this);
					onAccountPage = false; //sets false, is no longer our list of accounts
					value = true;
					break;
						
				case R.id.exit:
					// Clearing the page before logging out means the next session begins at the
					// accounts overview.
					basePage = null;
					LogoutTask logoutTask = new LogoutTask();
					logoutTask.setActivity(BaseActivityMobil.this);			
					logoutTask.execute();
					value = true;
					break;

				default:
					value = super.onOptionsItemSelected(item);		
					break;
			}
			
		}
		
		return value;
	}	
	
	
	public void showMenuPage(int groupIdx, int childIdx, boolean fromMenu){

		Menu child = null;
		// The group index picks the top-level menu entry. If it has no submenus, the entry is
		// itself the page; otherwise childIdx picks the submenu.
		Menu parent = StartupActivity.menu.get(groupIdx);
		if(parent==null){
			return;
		}else if(parent.getSubMenus()==null || parent.getSubMenus().size()==0){
			child = parent;
		}else{
			child = (Menu)parent.getSubMenus().get(childIdx);
		}
		
		try {
			@SuppressWarnings("unchecked")
			Class<BasePage> cl = (Class<BasePage>)Class.forName(child.getController());
			
			BasePage previousPage = basePage;
			if(StartupActivity.menuMap.containsKey(child.getId())){
				basePage = StartupActivity.menuMap.get(child.getId());
				basePage.setActivity_bundle(activityBundle);
			}else{
				// New pages need a public no-argument constructor. If instantiation fails, the
				// exception is printed and basePage keeps its previous value.
				basePage = (BasePage)cl.newInstance();
				basePage.setActivity_bundle(activityBundle);
				basePage.setId(child.getId());
				StartupActivity.menuMap.put(child.getId(), basePage);
			}
			
			//sets false, is no longer our list of accounts
			onAccountPage = false; 
 			// If showSubView reports failure, the previous page is restored so that basePage still
 			// matches what is on screen.
 			if(!GUIUtil.showSubView(this, basePage, fromMenu))
 					basePage = previousPage;	
 				
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
        
	}
	
	
	
	/**
	 * True only after onCreate builds the overview or back returns to it; menu and button
	 * navigation clears it.
	 */
	public boolean isOnAccountPage() {
		return onAccountPage;
	}
	
	public void setOnAccountPage(boolean onaccountpage) {
		this.onAccountPage = onaccountpage;
	}

	@Override
	public BasePage getBasePage() {
		return basePage;
	}
	
	public void logoClicked(View v){
		GUIUtil.showMobilAccountsView(this);
	}	
}
