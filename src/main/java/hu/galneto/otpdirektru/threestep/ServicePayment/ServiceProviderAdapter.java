/*
 * Shows ServiceProvider objects as list rows and reports the tapped one. getView reuses a recycled
 * row or inflates service_listitem, fills its icon, name and tab text from the provider at that
 * position, and sets a click listener that passes the provider to
 * EBPPServiceProperties.serviceChosen. The layout inflater comes from the activity that the
 * properties object returns when the adapter is built.
 */
package hu.galneto.otpdirektru.threestep.ServicePayment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.threestep.EBPPServiceProperties;

import java.util.ArrayList;

public class ServiceProviderAdapter extends ArrayAdapter<ServiceProvider> {

	private ArrayList<ServiceProvider> items;
	private EBPPServiceProperties properties;
	private Activity parentActivity;

	public ServiceProviderAdapter(Context context, int textViewResourceId,
			ArrayList<ServiceProvider> items,
			EBPPServiceProperties _properties) {
		super(context, textViewResourceId, items);
		// The same list given to the superclass is kept, so getView reads the entries the adapter
		// counts.
		this.items = items;
		this.properties = _properties;
		this.parentActivity = properties.getParentActivity();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) parentActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.service_listitem, null);
		}

		ServiceProvider p = items.get(position);
		// The listener is replaced on every bind, so a recycled row reports the provider now at
		// its position.
		v.setOnClickListener(new OnBankListItemClickListener(p));
		if (p != null) {
			ImageView iv = (ImageView) v
					.findViewById(R.id.service_listitem_image);
			TextView tv = (TextView) v.findViewById(R.id.servicetext);
			TextView tabtv = (TextView) v.findViewById(R.id.tabtext);

			// The icon is looked up by the provider's image name through the properties object.
			iv.setImageDrawable(properties.getImageIconForProvider(p
					.getImageName()));
			tv.setText(p.getName());
			// The tab text is cleared on each bind because the row may be a recycled view.
			tabtv.setText("");
		}
		return v;
	}

	private class OnBankListItemClickListener implements View.OnClickListener {

		ServiceProvider provider;

		public OnBankListItemClickListener(ServiceProvider mybank) {
			this.provider = mybank;
		}

		@Override
		public void onClick(View arg0) {
			properties.serviceChosen(provider);
		}
	}
}
