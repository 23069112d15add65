/*
 * Shows geolocation search results as map markers and links taps on them to a details controller.
 * The constructor turns each result element into a marker and then calls populate. Tapping a
 * marker selects it and passes it to the controller; a short touch on the map hides the bubble;
 * getCenter averages the marker positions.
 */
package hu.galneto.otpdirektru.main.map;

import android.content.Context;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import hu.galneto.otpdirektru.communication.output.output_geolocation.GeolocationObject;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;

import java.util.ArrayList;
import java.util.List;

public class OTPItemizedOverlay extends ItemizedOverlay<OTPOverlay> {

	private List<OTPOverlay> list = new ArrayList<OTPOverlay>();
	private DetailsViewController detailsVC;
	private long actionBeginTime = 0;
	/**
	 * Threshold in milliseconds between ACTION_DOWN and ACTION_UP below which a touch counts as
	 * short.
	 */
	private long MAX_TOUCH_TIME = 200;
	
	public OTPItemizedOverlay(Context context, Output_GEOLOCATION output, DetailsViewController detailsVC) {
		super(OTPOverlay.getMarkerDrawable(context));
		this.detailsVC = detailsVC;
		for (GeolocationObject o : output.getElements()) {
			list.add(new OTPOverlay(o.getLat(), o.getLng(), o.getTitle(), o.getFulladdr(), context));
		}			
		
		// populate reads the items through size and createItem, so it has to run after the list is
		// filled.
		populate();
	}

	@Override
	protected OTPOverlay createItem(int i) {
		return list.get(i);
	}

	@Override
	public int size() {
		return list.size();
	}
	
	/**
	 * Changing the marker picture to selected and showing the dialog of the tapped item. 
	 */
	@Override
	public boolean onTap(int index) {
		
		// Clearing every marker first leaves at most one marker selected.
		for (OTPOverlay o : list) {
			o.setSelected(false);
		}
		
		OTPOverlay overlay = list.get(index);
		overlay.setSelected(true);
		detailsVC.showBubble(overlay);
		detailsVC.setDetailsData(index);	
		return true;
	}
	
	/**
	 * We hide the dialog at short user contact with the map.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {	
		
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			this.actionBeginTime = System.currentTimeMillis();
		
		// Example: down at 1000 ms and up at 1150 ms gives 150, which is under 200, so the bubble
		// hides. A 300 ms press does not hide it. The event still goes to the superclass, so
		// marker taps keep working.
		if(event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis()-actionBeginTime<MAX_TOUCH_TIME){
			detailsVC.hideBubble();
		}
		
	    return super.onTouchEvent(event, mapView);
	}

	/**
	 * get overlays center position E6
	 */
	@Override
	public GeoPoint getCenter() {
		
		GeoPoint center = null;
		
		if(list == null || list.size() == 0)
			center = super.getCenter();
		else{
			// The sums are longs so that adding many E6 values cannot overflow an int. Example:
			// latitudes 47000000 and 48000000 average to 47500000.
			long x = 0;
			long y = 0;
			for(OTPOverlay ol : list){
				x+=ol.getPoint().getLatitudeE6();
				y+=ol.getPoint().getLongitudeE6();
			}
			center = new GeoPoint((int)(x/list.size()), (int)(y/list.size()));
		}
		return center;
	}
	
}
