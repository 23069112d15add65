// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Something drawn over the map that may react to taps and touches. The MapView calls its
 * overlays in list order for drawing and in reverse order for events, until one returns true.
 */
public abstract class Overlay {

	public Overlay() {
	}

	/**
	 * Draws the overlay; called once with shadow true and once with shadow false.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/**
	 * A tap at the given map point. Returns true when the tap was handled.
	 */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	/**
	 * A touch event on the map. Returns true when the event was consumed.
	 */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		return false;
	}

}
