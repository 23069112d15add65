// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.app.Activity;

/**
 * Base class of activities that show a MapView.
 */
public abstract class MapActivity extends Activity {

	/**
	 * Whether the activity currently shows route information.
	 */
	protected abstract boolean isRouteDisplayed();

}
