/*
 * Base for pages that the menu activity shows inside its own layout. Each page holds an id, which
 * also determines its form type, an owning activity and the activity's state bundle. init draws
 * the page through showSubScreen only once an activity is set. The default hooks allow entry, do
 * not consume back and enable the account spinner, and subclasses can override them.
 */
package hu.galneto.otpdirektru.main.menu;

import android.app.Activity;
import android.os.Bundle;

import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.threestep.threestepUtil;

import java.util.List;

/**
 * For template pattern - abstract ancestor of all BasePage
 */
public abstract class BasePage {
	private String id;
	private Activity activity = null;

	protected Bundle activity_bundle;

	public Bundle getActivity_bundle() {
		return activity_bundle;
	}

	public void setActivity_bundle(Bundle activity_bundle) {
		this.activity_bundle = activity_bundle;
	}
	
	public void init(){
		if(activity!=null)
			showSubScreen();
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	public void setId(String _id){
		id = _id;
	}
	
	public threestepUtil.FormType getFormType(){
		return threestepUtil.getTypeByStringId(id);
	}
	
	protected abstract void showSubScreen();
	
	public abstract void onAccountChange(Account account);
	
	public abstract void onSaveState(Bundle outState);
	
	public abstract void onRestoreState(Bundle _savedInstanceState);

	public abstract int getResourceId();

	public void onRotate(){}

	
	
	/**
	 * Returning true tells the activity that back was handled; false lets it return to the
	 * accounts overview.
	 */
	public boolean onKeyBack(){
		return false;
	}
	
	public boolean isAllowedToEnter(List<Account> filteredList) {
		return true;
	}

	public String getProcedure() {
		return null;
	}

	public boolean isAccountSpinnerEnabled() {
		return true;
	}

	public void setType(boolean isArrivedFromMenu) {
	}
}
