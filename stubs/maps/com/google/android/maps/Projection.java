// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.Point;

/**
 * Converts between screen pixels of a MapView and map points, using a Mercator projection of a
 * world 256 * 2^zoom pixels wide, with the map centre in the middle of the view.
 */
public class Projection {

	/**
	 * Mercator cannot show the poles; latitudes are limited to this.
	 */
	private static final double MAX_LATITUDE = 85.05112878;

	private final double centerX;
	private final double centerY;
	private final double worldSize;
	private final int width;
	private final int height;

	Projection(GeoPoint center, int zoomLevel, int width, int height) {
		this.worldSize = worldSize(zoomLevel);
		this.centerX = lonToX(center.getLongitudeE6(), worldSize);
		this.centerY = latToY(center.getLatitudeE6(), worldSize);
		this.width = width;
		this.height = height;
	}

	/**
	 * The map point shown at the given pixel of the view.
	 */
	public GeoPoint fromPixels(int x, int y) {
		double worldX = centerX + x - width / 2.0;
		double worldY = centerY + y - height / 2.0;
		double lon = worldX / worldSize * 360.0 - 180.0;
		// Keep the longitude inside -180..180 when the view wraps around the date line.
		lon = ((lon + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		double n = Math.PI * (1.0 - 2.0 * worldY / worldSize);
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	/**
	 * The pixel of the view at which the given map point is shown. out is filled and returned, or
	 * a new Point when out is null.
	 */
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round(lonToX(in.getLongitudeE6(), worldSize) - centerX + width / 2.0);
		out.y = (int) Math.round(latToY(in.getLatitudeE6(), worldSize) - centerY + height / 2.0);
		return out;
	}

	/**
	 * Pixels per metre at the given latitude.
	 */
	float metersToPixels(float meters, int latitudeE6) {
		double metersPerPixel = Math.cos(Math.toRadians(latitudeE6 / 1E6)) * 2 * Math.PI * 6378137.0 / worldSize;
		return (float) (meters / metersPerPixel);
	}

	static double worldSize(int zoomLevel) {
		return 256.0 * Math.pow(2, zoomLevel);
	}

	static double lonToX(int lonE6, double worldSize) {
		return (lonE6 / 1E6 + 180.0) / 360.0 * worldSize;
	}

	static double latToY(int latE6, double worldSize) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latE6 / 1E6));
		double rad = Math.toRadians(lat);
		double merc = Math.log(Math.tan(rad) + 1.0 / Math.cos(rad));
		return (1.0 - merc / Math.PI) / 2.0 * worldSize;
	}

}
