// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Draws the device's position, as reported by the LocationManager, as a dot with its accuracy
 * circle.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private final Context context;
	private final MapView mapView;
	private Location location;
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint accuracyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
		dotPaint.setColor(0xff2a6ee8);
		accuracyPaint.setColor(0x302a6ee8);
	}

	/**
	 * Starts following all enabled location providers, beginning with their last known positions.
	 * Returns false when no provider could be used (none enabled or no permission).
	 */
	public boolean enableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return false;
		}
		boolean enabled = false;
		for (String provider : manager.getProviders(true)) {
			try {
				manager.requestLocationUpdates(provider, 0, 0, this);
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
				enabled = true;
			} catch (SecurityException e) {
				// No permission for this provider.
			} catch (IllegalArgumentException e) {
				// Provider went away meanwhile.
			}
		}
		if (location != null) {
			mapView.postInvalidate();
		}
		return enabled;
	}

	/** Stops following the location providers. */
	public void disableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(this);
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || location == null) {
			return;
		}
		GeoPoint point = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		Projection projection = mapView.getProjection();
		Point p = projection.toPixels(point, null);
		if (location.hasAccuracy()) {
			float radius = projection.metersToPixels(location.getAccuracy(), point.getLatitudeE6());
			canvas.drawCircle(p.x, p.y, radius, accuracyPaint);
		}
		float density = context.getResources().getDisplayMetrics().density;
		canvas.drawCircle(p.x, p.y, 6 * density, dotPaint);
	}

	@Override
	public void onLocationChanged(Location newLocation) {
		location = newLocation;
		mapView.postInvalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

}
