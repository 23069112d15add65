package hu.galneto.otpdirektru.util;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * The locations of the sharedpreferences.
 */
public class EQLSharedPreferences {

    /**
     * The name of the shared preference. It is not the same as the preferences in it!!!
     * There are more shared preferences in this name!
     */
    private static final String SHAREDPREF_LOGIN = "LOGIN";
    /**
     * A separate preferences file from "LOGIN". It holds the selected language and the downloaded
     * language file versions.
     */
    private static final String SHAREDPREF_SETTINGS = "SETTINGS";

    /**
     * Returns null for a null activity, so callers must check the result, as LanguageProperties
     * does.
     */
    public static SharedPreferences getSettingsPreferences(Activity activity) {
        SharedPreferences result = null;
        if (activity != null) {
            result = activity.getSharedPreferences(SHAREDPREF_SETTINGS, Activity.MODE_PRIVATE);
        }
        return result;
    }
    
    /**
     * Returns with the SharedPreferences with the name Login. This preference
     * stores all the informations what the user needs to log in the next time.
     * 
     * @return null if it was not able to get the preferences because the
     *         activity passed as argument was null
     */
    public static SharedPreferences getLoginPreferences(Activity activity) {
        SharedPreferences result = null;
        if (activity != null) {
            result = activity.getSharedPreferences(SHAREDPREF_LOGIN, Activity.MODE_PRIVATE);
        }
        return result;
    }

}
