package hu.galneto.otpdirektru.main.map;

import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;

/**
 * Map view that tracks the visible area and, after a zoom change, asks the details controller for
 * new output around the map center once the view has stayed put for TIME_TO_WAIT_IN_POSITION ms.
 */
public class MyMapView extends MapView{

	DetailsViewController detailsViewController;
	private boolean first = true;					//only one start overview refresh at application launch
	private int lastZoomLevel;						//didn't launch refresh with fall and rise the zoom level.
	Runnable runnable;	
	Handler handler;
	GeoPoint lastTopRight = null;					//the distance of the last refresh location by screen point
	GeoPoint lastBottomLeft = null;	
	public static final int TIME_TO_WAIT_IN_POSITION = 1000;	//point location in this long before DetailsData location set.
	
	public MyMapView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	/**
	 * set start resetting the first start point.
	 */
	public void reset(){
		// The next draw then re-reads the zoom level and only stores the corners, without
		// scheduling a request.
		first = true;
	}
	
	/**
	 * draw inherit and starting interested checking and refreshing method.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int zoomLevel = this.getZoomLevel();

		// On the first draw the current zoom is taken as the baseline, so the first refresh is not
		// counted as a zoom change.
		if(first)
			lastZoomLevel = zoomLevel;
		
		if(detailsViewController!=null){
			Projection projection = this.getProjection();
			// Pixel (0,0) is the top-left corner and (width, height) the bottom-right one, so the
			// two points span the visible diagonal.
			GeoPoint newTopRight = projection.fromPixels(0, 0);
			GeoPoint newBottomLeft = projection.fromPixels(this.getWidth(), this.getHeight());
			
			float[] d = new float[1];
			boolean refresh = false;
			if(lastBottomLeft!=null && lastTopRight!=null){	
				
				//Create a flex refresh radius (with a little under this distance between two refresh)
				Location.distanceBetween(lastTopRight.getLatitudeE6()/1e6, lastTopRight.getLongitudeE6()/1e6, 
										lastBottomLeft.getLatitudeE6()/1e6, lastBottomLeft.getLongitudeE6()/1e6, d);
				// The threshold is 5% of the last diagonal. For example, a 10,000 m diagonal means
				// either corner must move more than 500 m.
				float maxdistance = d[0]*0.05f;
				
				Location.distanceBetween(lastTopRight.getLatitudeE6()/1e6, lastTopRight.getLongitudeE6()/1e6, 
										newTopRight.getLatitudeE6()/1e6, newTopRight.getLongitudeE6()/1e6, d);	
				if(d[0]>maxdistance)
					refresh=true;
				Location.distanceBetween(lastBottomLeft.getLatitudeE6()/1e6, lastBottomLeft.getLongitudeE6()/1e6, 
										newBottomLeft.getLatitudeE6()/1e6, newBottomLeft.getLongitudeE6()/1e6, d);	
				if(d[0]>maxdistance)
					refresh=true;				
			}else
				refresh=true;
			
			if(refresh){
				lastBottomLeft  = newBottomLeft;
				lastTopRight  = newTopRight;
				// The first refresh only records the corners.
				if(first){
					first=false;
				}else if(lastZoomLevel!=zoomLevel){	//to avoid two afterMove call with fall zoom level
					lastZoomLevel=zoomLevel;
					this.startWaitingInBackground();
				}
			}
		}
	}
	
	/**
	 * manages waiting TIME_TO_WAIT_IN_POSITON point location before DetailsData location set.
	 */
	private void startWaitingInBackground() {	    
		// Handler() binds to the calling thread's Looper. This runs from dispatchDraw, so the
		// runnable runs on the UI thread.
		if(handler == null)
	    	handler = new Handler();
	 
		// Removing the pending runnable means several changes within one second produce a single
		// request.
		if(runnable!=null)
	    	handler.removeCallbacks(runnable);  // if exists, we delete previous
	 
	    runnable = new Runnable(){
			public void run() {
				float[] d = new float[1];
				// The radius is the diagonal length in metres, truncated to int. It is read from
				// the corners stored when the runnable runs, not when it was posted.
				Location.distanceBetween((double)lastTopRight.getLatitudeE6()/1e6, (double)lastTopRight.getLongitudeE6()/1e6, (double)lastBottomLeft.getLatitudeE6()/1e6, (double)lastBottomLeft.getLongitudeE6()/1e6, d);
				detailsViewController.startNewOutputIfNeeded(MyMapView.this.getMapCenter(), (int)d[0]);
			}
	    };
	    handler.postDelayed(runnable, TIME_TO_WAIT_IN_POSITION); //runs the check after TIME_TO_WAIT_IN_POSITION milliseconds
	}

	public void setDetailsViewController(DetailsViewController detailsViewController) {
		this.detailsViewController = detailsViewController;
	}

	/**
	 * setting current location of map. format: E6
	 */
	public void setLastLocationsToCurrentMapView() {
		// This moves the reference corners without scheduling a request, so later draws are
		// measured against the current view.
		Projection projection = this.getProjection();
		lastTopRight = projection.fromPixels(0, 0);
		lastBottomLeft = projection.fromPixels(this.getWidth(), this.getHeight());
	}

}
