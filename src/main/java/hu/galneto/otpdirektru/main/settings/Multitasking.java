/*
 * Shows and toggles one multitasking setting stored as the boolean multitaskingEnabled in the
 * settings preferences. showSubScreen reads the stored value to pick the button and state texts.
 * Each button click flips the stored value, mirrors it into StartupActivity.isMultitaskingEnabled,
 * and redraws both labels.
 */
package hu.galneto.otpdirektru.main.settings;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.EQLSharedPreferences;
import hu.galneto.otpdirektru.util.GUIUtil;

/**
 * Többfeladatos megjelenítési mód beállítása.
 */
public class Multitasking extends BasePage { 
    private Button settingsMultitaskingButton;
	private TextView settingsMultitaskingStateLabel;

	public static final String PREFERENCE_NAME = "OTPSmartBank";

    @Override
    protected void showSubScreen() {
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.settingsMultitaskingTitleLabel, "mobilalkalmazas.ui.menu.settings.multitasking");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.settingsMultitaskingDescriptionLabel, "mobilalkalmazas.ui.settings.multitasking.description");
			
		settingsMultitaskingButton = (Button)getActivity().findViewById(R.id.settingsMultitaskingButton);
		settingsMultitaskingStateLabel = (TextView)getActivity().findViewById(R.id.settingsMultitaskingStateLabel);	
				
		// The initial display follows the stored preference, which defaults to disabled.
		if (isMultitaskingAllowed()) {
			setMultitaskingToEnabled();
		} else {
			setMultitaskingToDisabled();
		}	

		settingsMultitaskingButton.setOnClickListener(new View.OnClickListener() {
	 
                @Override
                public void onClick(View v) {
							// Rereads the preference on each click instead of caching it, so the
							// toggle starts from the stored value.
							if (isMultitaskingAllowed()) {
								enableMultitasking(false);
								setMultitaskingToDisabled();
							} else {
								enableMultitasking(true);
								setMultitaskingToEnabled();
							}
                }
		});		
    }

	private void setMultitaskingToEnabled() {
		settingsMultitaskingButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.multitaskingDisable", "Disable"));
		settingsMultitaskingStateLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.multitaskingCurrentlyEnabled", "Multitasking is enabled now."));
		// Green text marks enabled and red marks disabled.
		settingsMultitaskingStateLabel.setTextColor(Color.GREEN);
	}

	private void setMultitaskingToDisabled() {
		settingsMultitaskingButton.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.multitaskingAllow", "Enable"));
		settingsMultitaskingStateLabel.setText(GUIUtil.getValue("mobilalkalmazas.ui.settings.multitaskingCurrentlyDisabled", "Multitasking is disabled now."));
		settingsMultitaskingStateLabel.setTextColor(Color.RED);
	}
    
	/**
	 * Writes with commit, which saves synchronously. The static flag is updated even when no
	 * preferences object is available, in which case the stored value stays unchanged.
	 */
	private boolean enableMultitasking(boolean multiTaskingEnabled) {
		boolean result = false;

		SharedPreferences prefs = EQLSharedPreferences.getSettingsPreferences(getActivity());
				
		if (prefs != null){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("multitaskingEnabled", multiTaskingEnabled);
			editor.commit();
		}

		StartupActivity.isMultitaskingEnabled = multiTaskingEnabled;

		return result;
    }
    
    public boolean isMultitaskingAllowed() {
		boolean result = false;
        
        SharedPreferences prefs = EQLSharedPreferences.getSettingsPreferences(getActivity());

        if (prefs != null) {
			// A missing key reads as false, so multitasking starts disabled.
			result = prefs.getBoolean("multitaskingEnabled", false);
		}
		
		return result;
	}
	
	@Override
	public int getResourceId(){
		return R.layout.settings_multitasking;
	}

	@Override
	public void onSaveState(Bundle bundle) {}

	@Override
	public void onRestoreState(Bundle bundle) {}		

	@Override
    public void onAccountChange(Account selectedAccount) {}

	@Override
	public boolean onKeyBack(){
        boolean result = false;

        // On mobile the back key opens the mobile menu and is consumed; elsewhere false is
        // returned.
        if (StartupActivity.isMobile){
            GUIUtil.showMobilMenu(getActivity());
            result = true;
        }

        return result;
    }
}
