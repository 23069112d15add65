// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

/**
 * One point of an ItemizedOverlay, with a title, a snippet and an optional own marker.
 */
public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/**
	 * Returns the item's own marker, or null when the overlay's default marker is to be used.
	 * Bit 1 of stateBitset means pressed, bit 2 selected and bit 4 focused; a stateful marker is
	 * put in the matching state.
	 */
	public Drawable getMarker(int stateBitset) {
		if (marker != null && marker.isStateful()) {
			int[] states = new int[3];
			int n = 0;
			if ((stateBitset & 1) != 0) {
				states[n++] = android.R.attr.state_pressed;
			}
			if ((stateBitset & 2) != 0) {
				states[n++] = android.R.attr.state_selected;
			}
			if ((stateBitset & 4) != 0) {
				states[n++] = android.R.attr.state_focused;
			}
			int[] set = new int[n];
			System.arraycopy(states, 0, set, 0, n);
			marker.setState(set);
		}
		return marker;
	}

	/**
	 * The marker is drawn with its own bounds, relative to the item's point.
	 */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

}
