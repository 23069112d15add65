/*
 * Drives the nearby-search screen. A location helper reports a position, and each report starts a
 * background web-service query while automatic refresh is on. The query is built from the current
 * type, coordinates and radius, and its result fills the list. The type spinner and distance
 * toggle change those parameters and rerun the query with the last stored location. Once the user
 * opens a details or detailed-search page, later reports are only stored, so the list stops
 * refreshing by itself. On tablets each result is also passed to the host activity.
 */
package hu.galneto.otpdirektru.main.map;

import android.content.DialogInterface;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_GEOLOCATION;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.GUIUtil;

public class FindNearlyController extends MapSearchViewControllerAbstract implements IFindNearlyUtil, DialogInterface.OnClickListener
{
	/**
	 * Search radii sent with the query; the toggle switches between them, and the screen starts
	 * with the on-foot value.
	 */
	private static final int RADIUS_BY_CAR = 15000;
	private static final int RADIUS_BY_FOOT = 5000;
	private ListView listView;
	private Output_GEOLOCATION output;
	/**
	 * Set while the no-result alert is showing, so repeated empty results don't stack alerts;
	 * onClick clears it when the alert is dismissed.
	 */
	private boolean isNoResultPopup = false;
	private Location location;
	/**
	 * Cleared by a list click, by the detailed-search button or by turnOffLocationFoundData; once
	 * false, setFoundLocation only updates location and starts no search.
	 */
	private boolean showDataFromLocationFound = true;
	private int radius = RADIUS_BY_FOOT;
	/**
	 * Starts as the all-types value, matching spinner position 0 selected in
	 * initializeTypeSpinner.
	 */
	private String type = Input_GEOLOCATION.GeolocationType.TYPEALL.getValue();
	private FindNearlyUtil findNearlyUtil;
	
	public FindNearlyController(IMapActivity callback)
	{
		super(callback); 
		// These lookups use the view that super inflated, so they cannot move above the super
		// call.
		initializeDistanceToggleButton();
		initializeListView();
		initializeTypeSpinner();
		initializeDetailedSearchButton();
		// The instance stays registered for location updates until stopLocationUpdates, and its
		// constructor already calls setFoundLocation with a cached or fixed location.
		findNearlyUtil = new FindNearlyUtil(callback.getActivity().getApplicationContext(), this);
		// nearlySearchResult hides the bar again through callback.hideProgressBar(true).
		GUIUtil.showProgressBar(callback.getActivity());
	}

	@Override
	protected int getViewId()
	{
		return R.layout.mapsearch_nearby;
	}

	@Override
	public String getHeaderText()
	{
		return "mobilalkalmazas.ui.map.results";
	}
	
	@Override
	public void setFoundLocation(Location foundLocation)
	{
		this.location = foundLocation;
		EQLLogger.logError("found location: " + foundLocation);
		if (showDataFromLocationFound)
		{
			restartSearch();
		}
	}
	
	private void restartSearch()
	{
		// Does nothing until a location has been stored; a type or radius changed meanwhile is
		// still used by the next search.
		if (location != null)
		{
			GUIUtil.showProgressBar(callback.getActivity());
        	Input_GEOLOCATION input = new Input_GEOLOCATION(type, location.getLatitude(), location.getLongitude(), radius);
        	// Each call starts an independent task, and overlapping searches each call
        	// nearlySearchResult, so the one that finishes last fills the list.
        	new MapNearlyAsyncTask().execute(input);
		}
	}
	
	public void nearlySearchResult(Output_GEOLOCATION output)
	{
		// Passes true so the tablet host can tell this completion apart from the other one it
		// waits for.
		callback.hideProgressBar(true);
		if (output.isError())
		{
			// A failing alert is swallowed so the list update below still runs; on error the list
			// is still filled from output.getElements().
			try
			{
				GUIUtil.showAlert(callback.getActivity(), output.getErrorMessageFull());
			}
			catch (Exception e)
			{
			}
		}
		if (listView != null)
		{
			listView.setAdapter(new GeolocationObjectAdapter(callback.getActivity(), output.getElements()));						
			// Stored so a row click passes this same result set, with the row index, to the
			// details page.
			this.output = output;
			if (output.getElements().size() == 0 && !isNoResultPopup)
			{
				GUIUtil.showAlert(callback.getActivity(), OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.map.noResult"), this);
				isNoResultPopup = true;
			}
		}
		// The tablet's details panel also needs the result; on phones the results stay in this
		// screen's own list.
		if (isTablet())
		{
			callback.onSearchComplete(output);
		}
	}
	
	@Override
    public void onClick(DialogInterface dialog, int which)
    {
		dialog.cancel();
		isNoResultPopup = false;
    }

	private void initializeTypeSpinner()
	{
		Spinner spinner = (Spinner) view.findViewById(R.id.mapTypeSpinner);
		if (spinner != null)
		{
			ArrayAdapter<Input_GEOLOCATION.GeolocationType> adapter = new ArrayAdapter<Input_GEOLOCATION.GeolocationType>(callback.getActivity(), R.layout.multiline_spinner_item, Input_GEOLOCATION.GeolocationType.values());
			adapter.setDropDownViewResource(R.layout.single_choice);
			spinner.setAdapter(adapter);
			spinner.setSelection(0);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long id)
				{
					// position indexes values() in the order the adapter was built from, so
					// position 0 is the first enum constant.
					type = Input_GEOLOCATION.GeolocationType.values()[position].getValue();
					EQLLogger.logError("" + type);
					restartSearch();
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView)
				{
					
				}
			});
		}
	}

	
	private void initializeDistanceToggleButton()
	{
		final ToggleButton tb = (ToggleButton) view.findViewById(R.id.mapdistanceselector);
		tb.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Checked means by car, 15000 instead of 5000; either way the search reruns with
				// the last stored location.
				if (tb.isChecked())
				{
					radius = RADIUS_BY_CAR;
					
					restartSearch();
				}
				else
				{
					radius = RADIUS_BY_FOOT;
					
					restartSearch();
				}
			}
		});
	}
	
	private void initializeListView()
	{
		listView = (ListView) view.findViewById(R.id.mapResultList);
		if (listView != null)
		{
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					// Stops automatic refreshes, so a later, more accurate fix does not rebuild
					// the list the user left.
					showDataFromLocationFound = false;
					callback.goOnDetailsPage(output, arg2);
				}
			});
		}
	}
	
	private void initializeDetailedSearchButton()
	{
		Button button = (Button) view.findViewById(R.id.map_detailedSearchButton);
		if (button != null)
		{
			button.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.map.details.search"));
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					showDataFromLocationFound = false;
					callback.goOnDetailedSearchPage();
				}
			});
		}
	}
	
	public void turnOffLocationFoundData()
	{
		this.showDataFromLocationFound  = false;
	}
	
	public void stopLocationUpdates()
	{
		// Called from the host's onDestroy so the location listener is not left registered.
		findNearlyUtil.stop();
	}
	
	private class MapNearlyAsyncTask extends AsyncTask<Input_GEOLOCATION, Void, Output_GEOLOCATION>
	{

		@Override
		protected Output_GEOLOCATION doInBackground(Input_GEOLOCATION... params)
		{
			Input_GEOLOCATION input = params[0];
			// Runs the network call off the UI thread; the cast relies on sendMessage answering a
			// geolocation input with a geolocation output.
			Output_GEOLOCATION output = (Output_GEOLOCATION) WebServiceCall.sendMessage(input);
			return output;
		}

		
		@Override
		protected void onPostExecute(Output_GEOLOCATION result)
		{
			super.onPostExecute(result);
			// onPostExecute runs on the UI thread, so the result handler can touch widgets
			// directly.
			nearlySearchResult(result);
		}
	}
	
	
	
}
