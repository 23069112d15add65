/*
 * Gets a location for the nearby search in two stages. At construction it subscribes to every
 * provider and at once reports the newest cached fix, or a fixed fallback. Later it reports one
 * more fix, when an update is accurate enough. The accuracy limit loosens with the time since
 * construction, and a best fix that isn't good enough yet is rechecked every 5 seconds against the
 * growing limit. After that report, or after stop, updates are removed and the delegate is
 * cleared, so nothing more is reported.
 */
package hu.galneto.otpdirektru.main.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;

import hu.galneto.otpdirektru.util.EQLLogger;

public class FindNearlyUtil implements LocationListener
{
	/**
	 * Accuracy limit in metres at time zero, compared with Location.getAccuracy.
	 */
	private static int MIN_REQUIRED_START_ACCURACY = 50;
	/**
	 * Per-second growth of the limit: 1.1487^5 is about 2, so the limit doubles every 5 seconds,
	 * from 50 m at start to about 100 m after 5 s and about 200 m after 10 s.
	 */
	private static double MIN_REQUIRED_ACCURACY_PER_SECONDS_LOG = 1.1487;
	private Location currentBestLocation = null;
	
	/**
	 * Start of the clock for the loosening limit, set when the instance is built.
	 */
	private long startTime = System.currentTimeMillis(); 
	
	IFindNearlyUtil delegate;
	LocationManager locationManager;
	
	public FindNearlyUtil(Context context, IFindNearlyUtil delegate)
	{
		this.delegate = delegate;
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location toReturnLocation = null;
		for(String provider : locationManager.getAllProviders())
		{
			EQLLogger.logError("Provider: " +  provider);
			// At most one update per 5000 ms, with no minimum distance; this listener is
			// registered for every provider, so fixes from all of them arrive in
			// onLocationChanged.
			locationManager.requestLocationUpdates(provider, 5000, 0, this);
			Location cachedLocation = locationManager.getLastKnownLocation(provider);
			if (cachedLocation != null)
			{			
				if (toReturnLocation == null) toReturnLocation = cachedLocation;
				else
				{
					// Keeps the newest cached fix by timestamp, not the most accurate one.
					if (toReturnLocation.getTime() < cachedLocation.getTime()) toReturnLocation = cachedLocation;
				}
			}
		}
		if (toReturnLocation == null)
		{
			// no cached location from any provider: fall back to a fixed position
			toReturnLocation = new Location("fix");
		    toReturnLocation.setLatitude(55.749338 );
		    toReturnLocation.setLongitude(37.655468);
		}
		// The delegate receives this before the constructor returns.
		delegate.setFoundLocation(toReturnLocation);
	}
	
	@Override
	public void onLocationChanged(final Location location)
	{
	    synchronized(this)
	    {
	    	EQLLogger.logError("on location changed: " + location.getAccuracy() + " (" + location.getProvider() + "   " + this);
	    	EQLLogger.logError("min distance: " + getMinRequiredAccouracy());

	    	// Fixes without accuracy can't be compared with the limit and are ignored; a null
	    	// delegate means the final fix was already delivered or stop was called, and that also
	    	// ends pending rechecks.
	    	if (!location.hasAccuracy()) return;
	    	if (delegate == null) return;
	    	// Only a strictly more accurate fix replaces the best one; a fix of equal or worse
	    	// accuracy is dropped and gets no recheck.
	    	if (currentBestLocation == null || location.getAccuracy() < currentBestLocation.getAccuracy()) currentBestLocation = location;
	    	if (currentBestLocation == location)
	    	{
	    		if (location.getAccuracy() < getMinRequiredAccouracy())
	    		{
	    			// Removing updates before the callback and clearing the delegate after it make
	    			// this the last report.
	    			locationManager.removeUpdates(this);
	    			delegate.setFoundLocation(location);
	    			delegate = null;
	    		}
	    		else
	    		{
	    			//then lets wait for 5 seconds
	    			new AsyncTask<Object, Void, Object>(){
 
						@Override
						protected Object doInBackground(Object... params)
						{
							try
							{
								Thread.sleep(5000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							return null;
						}
						
						@Override
						protected void onPostExecute(Object result)
						{
							// The same fix is fed back in. If nothing better replaced it, the
							// larger limit may now accept it; otherwise the identity check above
							// ends this chain.
							onLocationChanged(location);						
						};
	    			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	    		}
	    	}
	    }
	}
	
	/**
	 * Stops the updates and drops the delegate, for a host screen that goes before an accurate fix
	 * arrives.
	 */
	public synchronized void stop()
	{
		locationManager.removeUpdates(this);
		delegate = null;
	}
	
	private double getMinRequiredAccouracy()
	{
		// Elapsed time in fractional seconds is the exponent; for example, 2500 ms gives 50 ×
		// 1.1487^2.5, about 71 m.
		return MIN_REQUIRED_START_ACCURACY * Math.pow(MIN_REQUIRED_ACCURACY_PER_SECONDS_LOG, (1.0 * (System.currentTimeMillis() - startTime) / 1000));
	}
	
	@Override
	public void onProviderDisabled(String provider)
	{
		EQLLogger.logError("provider disabled: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		EQLLogger.logError("provider enabled: " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		EQLLogger.logError("status changed: " + provider + " : " + status);
	}
}
