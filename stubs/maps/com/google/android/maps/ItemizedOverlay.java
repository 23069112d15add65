// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of marker items. Subclasses supply the items through size() and createItem(int)
 * and call populate() whenever their items change.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();
	private GeoPoint center;
	private int latSpanE6;
	private int lonSpanE6;

	/**
	 * @param defaultMarker drawn for items without an own marker, with its own bounds relative to
	 *            the item's point
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Reads all items from the subclass and computes their span and centre.
	 */
	protected final void populate() {
		int count = size();
		List<Item> newItems = new ArrayList<Item>(count);
		int minLat = Integer.MAX_VALUE;
		int maxLat = Integer.MIN_VALUE;
		int minLon = Integer.MAX_VALUE;
		int maxLon = Integer.MIN_VALUE;
		for (int i = 0; i < count; i++) {
			Item item = createItem(i);
			newItems.add(item);
			GeoPoint p = item.getPoint();
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLon = Math.min(minLon, p.getLongitudeE6());
			maxLon = Math.max(maxLon, p.getLongitudeE6());
		}
		items = newItems;
		if (count == 0) {
			center = null;
			latSpanE6 = 0;
			lonSpanE6 = 0;
		} else {
			center = new GeoPoint((int) (((long) minLat + maxLat) / 2), (int) (((long) minLon + maxLon) / 2));
			latSpanE6 = maxLat - minLat;
			lonSpanE6 = maxLon - minLon;
		}
	}

	/**
	 * The item at the given position, as of the last populate().
	 */
	public final Item getItem(int position) {
		return items.get(position);
	}

	/**
	 * Centre of the items' bounding box, or null when there are none.
	 */
	public GeoPoint getCenter() {
		return center;
	}

	public int getLatSpanE6() {
		return latSpanE6;
	}

	public int getLonSpanE6() {
		return lonSpanE6;
	}

	/**
	 * Called with the index of the tapped item. Returns true when the tap was handled.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Looks for the item whose marker is under the tap, the topmost first, and calls onTap(int)
	 * with it.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(p, null);
		Point itemPoint = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			Drawable marker = markerOf(items.get(i));
			if (marker == null) {
				continue;
			}
			projection.toPixels(items.get(i).getPoint(), itemPoint);
			Rect bounds = marker.getBounds();
			if (bounds.contains(tap.x - itemPoint.x, tap.y - itemPoint.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * Draws the markers, north to south so that lower ones overlap the ones above them. No
	 * shadows are drawn.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		List<Item> sorted = new ArrayList<Item>(items);
		java.util.Collections.sort(sorted, new java.util.Comparator<Item>() {
			@Override
			public int compare(Item a, Item b) {
				return b.getPoint().getLatitudeE6() - a.getPoint().getLatitudeE6();
			}
		});
		Point point = new Point();
		for (Item item : sorted) {
			Drawable marker = markerOf(item);
			if (marker == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), point);
			canvas.save();
			canvas.translate(point.x, point.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}

}
