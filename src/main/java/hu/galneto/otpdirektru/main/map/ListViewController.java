/*
 * Shows a result set it is given, with no search of its own; tapping a row opens the details page
 * for that row's index.
 */
package hu.galneto.otpdirektru.main.map;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;
import hu.galneto.otpdirektru.util.GUIUtil;

public class ListViewController  extends MapSearchViewControllerAbstract
{
	private ListView listView;
	private Output_GEOLOCATION output;
	
	public ListViewController(IMapActivity callback, Output_GEOLOCATION output)
	{
		super(callback);
		this.output = output;
		initializeListView();
		// The empty-result alert appears each time this controller is built, with no guard against
		// repeats.
		if (output.getElements().size() == 0)
		{
			GUIUtil.showAlert(callback.getActivity(), OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.map.noResult"));
		}
	}
	
	@Override
	protected int getViewId()
	{
		return R.layout.mapsearch_list;
	}
	
	@Override
	public String getHeaderText()
	{
		return "mobilalkalmazas.ui.map.results";
	}
	
	private void initializeListView()
	{
		listView = (ListView) view.findViewById(R.id.mapResultList);
		if (listView != null)
		{
			// The adapter is set once, so the list shows the constructor's output for this
			// controller's whole lifetime.
			listView.setAdapter(new GeolocationObjectAdapter(callback.getActivity(), output.getElements()));
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
				{
					callback.goOnDetailsPage(output, arg2);
				}
			});
		}
	}

}
