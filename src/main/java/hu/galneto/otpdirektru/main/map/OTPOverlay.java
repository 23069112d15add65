package hu.galneto.otpdirektru.main.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import hu.galneto.otpdirektru.R;

/**
 * Both marker drawables are static and shared by every item. They are loaded once, from the first
 * context passed in.
 */
public class OTPOverlay extends OverlayItem{
	private Context context;
	private static Drawable marker;
	private static Drawable marker_selected;
	
	public OTPOverlay(Double latitude, Double longitude, String title,
			String snippet, Context context) {
		// Degrees are turned into E6 by truncation: 47.4979123 becomes 47497912. A null latitude
		// or longitude throws on unboxing.
		super(new GeoPoint((int)(latitude*1E6), (int)(longitude*1E6)), title, snippet);
		this.context = context;
	}
	
	/**
	 * set the marker of this OTPOverlay, selected or not
	 * 
	 * @param selected - marker selected or not
	 */
	public void setSelected(boolean selected) {
		if(selected) {
			this.setMarker(getMarkerSelectedDrawable(context));
		} else {
			this.setMarker(getMarkerDrawable(context));	
		}
	}
	
	/**
	 * get the standard (non selected) marker for search output map
	 * 
	 * @param context - context of activity
	 * @return - Drawable
	 */
	public static Drawable getMarkerDrawable(Context context) {
		if(OTPOverlay.marker == null) {
			OTPOverlay.marker = context.getResources().getDrawable(R.drawable.marker);
			// The bounds put the anchor point (0,0) at the bottom edge, 9/28 of the width from the
			// left. A 28x40 image gets (-9,-40,19,0).
			OTPOverlay.marker.setBounds(-(OTPOverlay.marker.getIntrinsicWidth()*9/28),-OTPOverlay.marker.getIntrinsicHeight(),(OTPOverlay.marker.getIntrinsicWidth()*19/28),0);
		}
		return OTPOverlay.marker;
	}
	
	/**
	 * get the selected marker for search output map
	 * 
	 * @param context - context of activity
	 * @return - Drawable
	 */
	private static Drawable getMarkerSelectedDrawable(Context context) {
		if(OTPOverlay.marker_selected == null) {
			OTPOverlay.marker_selected = context.getResources().getDrawable(R.drawable.marker_selected);
			OTPOverlay.marker_selected.setBounds(-(OTPOverlay.marker_selected.getIntrinsicWidth()*9/28),-OTPOverlay.marker_selected.getIntrinsicHeight(),(OTPOverlay.marker_selected.getIntrinsicWidth()*19/28),0);
		}
		return OTPOverlay.marker_selected;
	}
}
