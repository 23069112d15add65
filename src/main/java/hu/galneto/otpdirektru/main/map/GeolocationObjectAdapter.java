/*
 * Renders each search result as a list row showing its type, city and full address, and reuses
 * recycled row views.
 */
package hu.galneto.otpdirektru.main.map;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.output.output_geolocation.GeolocationObject;

import java.util.List;

public class GeolocationObjectAdapter extends ArrayAdapter<GeolocationObject>
{
	Activity activity;
	List<GeolocationObject> objects;
	
	public GeolocationObjectAdapter(Activity activity, List<GeolocationObject> objects)
	{
		super (activity, R.layout.geolocation_object_listitem, objects);
		this.activity = activity;
		this.objects = objects;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A row is inflated only when no recycled view is offered; the holder stored in the tag
		// spares repeated findViewById calls when the row is reused.
		if (convertView == null)
		{			
			convertView = activity.getLayoutInflater().inflate(R.layout.geolocation_object_listitem, parent, false);
			
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.type = (TextView) convertView.findViewById(R.id.maplist_type);
			viewHolder.city = (TextView) convertView.findViewById(R.id.maplist_city);
			viewHolder.address = (TextView) convertView.findViewById(R.id.maplist_address);
			
			convertView.setTag(viewHolder);
		}

		// Reads from the list given to the constructor, the same list handed to ArrayAdapter.
		GeolocationObject object = objects.get(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		viewHolder.type.setText(object.getType());
		viewHolder.city.setText(object.getCity());
		viewHolder.address.setText(object.getFulladdr());
		
		return convertView;
	}
	
	private static class ViewHolder
	{
		TextView type;
		TextView city;
		TextView address;
	}

}
