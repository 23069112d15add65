// Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: it keeps a centre and a zoom level, draws its overlays, hands taps and
 * touches to them, can be dragged, and places child views at map points (MapView.LayoutParams).
 */
public class MapView extends ViewGroup {

	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = MIN_ZOOM;

	/**
	 * Span asked for by zoomToSpan before the view had a size; applied in onLayout.
	 */
	private int pendingLatSpanE6 = -1;
	private int pendingLonSpanE6 = -1;

	private boolean builtInZoomControls = false;
	private ZoomButtonsController zoomButtons;

	private final int touchSlop;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	/**
	 * The live overlay list; changes show on the next draw.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * A projection for the current centre, zoom level and size.
	 */
	public Projection getProjection() {
		return new Projection(center, zoomLevel, getWidth(), getHeight());
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * With true, zoom buttons show while the map is touched.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
		if (!on && zoomButtons != null) {
			zoomButtons.setVisible(false);
		}
	}

	void setMapCenter(GeoPoint point) {
		if (point != null) {
			center = point;
			mapChanged();
		}
	}

	int setZoomLevel(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		if (zoomButtons != null) {
			zoomButtons.setZoomInEnabled(zoomLevel < MAX_ZOOM);
			zoomButtons.setZoomOutEnabled(zoomLevel > MIN_ZOOM);
		}
		mapChanged();
		return zoomLevel;
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			pendingLatSpanE6 = latSpanE6;
			pendingLonSpanE6 = lonSpanE6;
			return;
		}
		setZoomLevel(levelForSpan(latSpanE6, lonSpanE6));
	}

	/**
	 * The closest zoom level at which the span fits the current size.
	 */
	private int levelForSpan(int latSpanE6, int lonSpanE6) {
		pendingLatSpanE6 = -1;
		pendingLonSpanE6 = -1;
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM && !spanFits(latSpanE6, lonSpanE6, level)) {
			level--;
		}
		return level;
	}

	private boolean spanFits(int latSpanE6, int lonSpanE6, int level) {
		double world = Projection.worldSize(level);
		double lonPixels = Math.abs(lonSpanE6) / 1E6 / 360.0 * world;
		int half = Math.abs(latSpanE6) / 2;
		double latPixels = Projection.latToY(center.getLatitudeE6() - half, world)
				- Projection.latToY(center.getLatitudeE6() + half, world);
		return lonPixels <= getWidth() && latPixels <= getHeight();
	}

	/**
	 * Child views follow the map, so a move or zoom lays them out again.
	 */
	private void mapChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		List<Overlay> current = new ArrayList<Overlay>(overlays);
		for (Overlay overlay : current) {
			overlay.draw(canvas, this, true);
		}
		for (Overlay overlay : current) {
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (builtInZoomControls && event.getAction() == MotionEvent.ACTION_DOWN) {
			getZoomButtons().setVisible(true);
		}
		List<Overlay> current = new ArrayList<Overlay>(overlays);
		for (int i = current.size() - 1; i >= 0; i--) {
			if (current.get(i).onTouchEvent(event, this)) {
				return true;
			}
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging) {
				// The point under the finger stays under it: the centre moves against the drag.
				setMapCenter(getProjection().fromPixels((int) (getWidth() / 2 - (x - lastX)),
						(int) (getHeight() / 2 - (y - lastY))));
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = getProjection().fromPixels((int) x, (int) y);
				for (int i = current.size() - 1; i >= 0; i--) {
					if (current.get(i).onTap(p, this)) {
						return true;
					}
				}
				performClick();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private ZoomButtonsController getZoomButtons() {
		if (zoomButtons == null) {
			zoomButtons = new ZoomButtonsController(this);
			zoomButtons.setZoomInEnabled(zoomLevel < MAX_ZOOM);
			zoomButtons.setZoomOutEnabled(zoomLevel > MIN_ZOOM);
			zoomButtons.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
				@Override
				public void onZoom(boolean zoomIn) {
					setZoomLevel(zoomLevel + (zoomIn ? 1 : -1));
				}

				@Override
				public void onVisibilityChanged(boolean visible) {
				}
			});
		}
		return zoomButtons;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (zoomButtons != null) {
			zoomButtons.setVisible(false);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Children with MapView.LayoutParams are put at their map point (or, without a point, at
	 * their pixel position) plus the offset, aligned by their alignment. Other children fill the
	 * view's top left corner at their measured size.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (pendingLatSpanE6 >= 0 && getWidth() > 0 && getHeight() > 0) {
			// Already laying out, so only the level is changed here.
			zoomLevel = levelForSpan(pendingLatSpanE6, pendingLonSpanE6);
			invalidate();
		}
		Projection projection = getProjection();
		Point point = new Point();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) params;
				if (lp.point != null) {
					projection.toPixels(lp.point, point);
					point.x += lp.x;
					point.y += lp.y;
				} else {
					point.set(lp.x, lp.y);
				}
				switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
				case Gravity.LEFT:
					left = point.x;
					break;
				case Gravity.RIGHT:
					left = point.x - width;
					break;
				default:
					left = point.x - width / 2;
					break;
				}
				switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
				case Gravity.TOP:
					top = point.y;
					break;
				case Gravity.CENTER_VERTICAL:
					top = point.y - height / 2;
					break;
				default:
					top = point.y - height;
					break;
				}
			}
			child.layout(left, top, left + width, top + height);
		}
	}

	/**
	 * Places a child view on the map.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Map point the child is anchored to; null anchors it to the pixel (x, y) instead.
		 */
		public GeoPoint point;
		/**
		 * Pixel offset from the anchor.
		 */
		public int x;
		public int y;
		/**
		 * Which point of the child sits on the anchor, as android.view.Gravity flags; the default
		 * is bottom centre.
		 */
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}

	}

}
