/*
 * Phone host that shows one controller's view at a time in the main container, starting with the
 * nearby search. Controllers are created on first navigation, and the previously shown one is
 * remembered so that back from details returns there. Back goes from detailed search to nearby and
 * from list to detailed search; from details it goes to the previous screen, and from anywhere
 * else it closes the activity.
 */
package hu.galneto.otpdirektru.main.map;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.maps.MapActivity;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;
import hu.galneto.otpdirektru.util.GUIUtil;

public class MapActivityMobile extends MapActivity implements IMapActivity
{
	private FindNearlyController nearlyController;
	private ListViewController listViewController;
	private DetailsSearchController detailedSearchController;
	private DetailsViewController detailsViewController;

	private MapSearchViewControllerAbstract shownViewController;
	private MapSearchViewControllerAbstract lastViewController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapsearch);
		nearlyController = new FindNearlyController(this);
		setMainView(nearlyController);
	}
	
	private void setMainView(MapSearchViewControllerAbstract vc)
	{
		// Controllers return a message key; setHeaderTitle translates it.
		setHeaderTitle(vc.getHeaderText());
		
		LinearLayout mainViewContent = (LinearLayout) findViewById(R.id.mapsearch_mainview);
		mainViewContent.removeAllViews();
		mainViewContent.addView(vc.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Only one step of history is kept, the controller shown just before this one.
		lastViewController = shownViewController;
		shownViewController = vc;
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// nearlyController exists from onCreate on; the details controller exists only once it has
		// been opened.
		nearlyController.stopLocationUpdates();
		if (detailsViewController != null) detailsViewController.disableMyLocation();
		super.onDestroy();
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	@Override
	public void setHeaderTitle(String headerText)
	{
		GUIUtil.setLabelText(this, R.id.mapsearch_header_title, OTPCommunicationFactory.languageInstance().getMessage(headerText));
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public void goOnDetailedSearchPage()
	{
		// The same instance is shown on later visits until onBackPressed drops it.
		if (detailedSearchController == null) detailedSearchController = new DetailsSearchController(this);
		setMainView(detailedSearchController);
	}

	@Override
	public void onSearchComplete(Output_GEOLOCATION output)
	{
		// Each result set gets a new list controller.
		listViewController = new ListViewController(this, output);
		setMainView(listViewController);
	}

	@Override
	public void goOnDetailsPage(Output_GEOLOCATION output, int selected)
	{
		if (detailsViewController == null) detailsViewController = new DetailsViewController(this);
		setMainView(detailsViewController);
		// The data is set after the view is attached to the container.
		detailsViewController.setOutputData(output, selected);
	}
	
	@Override
	public void onBackPressed()
	{
		if (detailedSearchController == shownViewController)
		{
			setMainView(nearlyController);
			// Dropping the reference makes the next visit build a new controller.
			detailedSearchController = null;
		}
		else if (listViewController == shownViewController)
		{
			setMainView(detailedSearchController);
			listViewController = null;
		}
		else if (detailsViewController == shownViewController)
		{
			setMainView(lastViewController);
		}
		else
		{
			finish();
		}
	}

	@Override
	public void hideProgressBar(boolean fromNearly)
	{
		// The flag is ignored here, so each caller hides the bar at once.
		GUIUtil.hideProgressBar();
	}

	@Override
	public void turnOffLocationFoundData()
	{
		nearlyController.turnOffLocationFoundData();
	}
}
