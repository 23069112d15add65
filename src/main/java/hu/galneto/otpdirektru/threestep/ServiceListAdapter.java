/*
 * Feeds service items to a spinner from its own list. getCount, getItem and getPosition all read
 * this list, so setServiceItems replaces the data and then refreshes. Drop-down rows are indented
 * with one tab per depth level, except for the localized placeholder prompts. removeChooser strips
 * a leading "choose category" placeholder.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceListItem;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;

public class ServiceListAdapter extends ArrayAdapter<ServiceListItem> implements SpinnerAdapter{

	private ArrayList<ServiceListItem> items;
	private ThreeStepProperties properties;
	private Activity parentActivity; 
	

	public ServiceListAdapter(Context context, int textViewResourceId, ArrayList<ServiceListItem> items, ThreeStepProperties _properties) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.properties=_properties;
		this.parentActivity=properties.getParentActivity();

	}
	
	/**
	 * Returns the live list, so changes made by the caller affect the adapter.
	 */
	public ArrayList<ServiceListItem> getServiceItems()
	{
		return this.items;
	}
	
	public void setServiceItems(ArrayList<ServiceListItem> items)
	{
		this.items=items;
		// The refresh makes the spinner redraw from the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ServiceListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getPosition(ServiceListItem item) {
		return items.indexOf(item);
	}

	// removes the leading "choose category first" placeholder item, if present
	public boolean removeChooser(){
		ServiceListItem ss=items.get(0);
		
		boolean isChooser=GUIUtil.getValue("mw.EBPP_CHOOSE_CATEGORY_FIRST","Please, choose category first!").equals(ss.getName());
		
		if(isChooser){
			items.remove(ss);
			notifyDataSetChanged();
		}
		return isChooser;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The collapsed view reuses convertView and shows only the image and name, with no indent.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.service_listitem, null);
		}

		ServiceListItem service = items.get(position);
		ImageView iv=(ImageView)v.findViewById(R.id.service_listitem_image);
		TextView tv=(TextView)v.findViewById(R.id.servicetext);
		TextView t = (TextView) v.findViewById(R.id.tabtext);
		iv.setImageDrawable(service.getImage());
		tv.setText(service.getName());
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		// A fresh view is inflated on every call, so the tab text starts empty before the tabs are
		// appended below.
		LayoutInflater inflater = parentActivity.getLayoutInflater();
		ServiceListItem service = items.get(position);
		String choosestring = GUIUtil.getValue("mw.EBPP_CHOOSE_CATEGORY_FIRST","Please, choose category first!");
		String choosestringpro = GUIUtil.getValue("mw.EBPP_CHOOSE_PROVIDER_FIRST","Please, choose a provider!");


		View spinnerEntry = inflater.inflate(R.layout.service_listitem, null);
		ImageView iv=(ImageView)spinnerEntry.findViewById(R.id.service_listitem_image);
		TextView tv=(TextView)spinnerEntry.findViewById(R.id.servicetext);
		TextView tabtv=(TextView)spinnerEntry.findViewById(R.id.tabtext);
		iv.setImageDrawable(service.getImage());
		tv.setText(service.getName());

		// Placeholder prompts get no indent.
		if(choosestring.equals(service.getName()) || choosestringpro.equals(service.getName()))
		{
			tabtv.setText("");
		}
		else
		{
			// Appends one tab per depth level; for example, depth 2 gives "\t\t" and depth 0 gives
			// nothing.
			for(int i=0;i<service.getDepth();i++)
			{
				tabtv.setText(tabtv.getText()+"\t");
			}
		}
		
		return spinnerEntry;
	}
}
