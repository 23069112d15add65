/*
 * Tablet host that stacks the nearby search, detailed search and details views in one vertical
 * layout. The navigation calls that switch screens on phones do nothing here, and finished
 * searches go straight to the details panel. The progress bar is hidden only after the nearby
 * search and another caller have each reported completion at least once.
 */
package hu.galneto.otpdirektru.main.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.maps.MapActivity;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;
import hu.galneto.otpdirektru.util.GUIUtil;

public class MapActivityTablet extends MapActivity implements IMapActivity, DialogInterface.OnClickListener
{
	private FindNearlyController nearlyController;
	private DetailsSearchController detailedSearchController;
	private DetailsViewController detailsViewController;
	private boolean isNoResultPopup = false;	
	private boolean fromNearlyFinishedOnce = false;
	private boolean detailsFinishedOnce = false;
	
	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public void goOnDetailedSearchPage()
	{
		//NOP
	}

	@Override
	public void onSearchComplete(Output_GEOLOCATION output)
	{		
		// -1 passes the result without a selected row.
		detailsViewController.setOutputData(output, -1);
		// The alert shows once until dismissed; onClick clears the flag.
		if (output.getElements().size() == 0 && !isNoResultPopup)
		{
			GUIUtil.showAlert(getActivity(), OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.map.noResult"), this);
			isNoResultPopup = true;
		}

	}

	@Override
	public void goOnDetailsPage(Output_GEOLOCATION output, int selected)
	{
		//NOP
		
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	
	@Override
	public void setHeaderTitle(String headerText)
	{
		//NOP (tablet has only one screen)
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		nearlyController = new FindNearlyController(this);
		detailedSearchController = new DetailsSearchController(this);
		detailsViewController = new DetailsViewController(this);
		
		// The two search panels take their natural height; the details panel, added last with
		// MATCH_PARENT, gets the rest.
		ll.addView(nearlyController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.addView(detailedSearchController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.addView(detailsViewController.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		setContentView(ll);		
	}

	@Override
	protected void onDestroy()
	{
		nearlyController.stopLocationUpdates();
		// All three controllers are created in onCreate, so no null check is needed here.
		detailsViewController.disableMyLocation();
		super.onDestroy();
	}
	
	@Override
	public void hideProgressBar(boolean fromNearly)
	{
		// The flags are never reset, so once both sides have finished, every later call hides the
		// bar at once.
		if (fromNearly) fromNearlyFinishedOnce = true;
		else detailsFinishedOnce = true;
		
		if (fromNearlyFinishedOnce && detailsFinishedOnce) 	GUIUtil.hideProgressBar();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
    {
		dialog.cancel();
		isNoResultPopup = false;
    }
	
	@Override
	public void turnOffLocationFoundData()
	{
		nearlyController.turnOffLocationFoundData();
	}

}
