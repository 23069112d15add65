package hu.galneto.otpdirektru.main.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * overlay that consumes taps on the map
 */
class TapListenOverLay extends Overlay {

	public TapListenOverLay() {}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Returning true marks every tap on the map as handled.
		return true;
	}
}
