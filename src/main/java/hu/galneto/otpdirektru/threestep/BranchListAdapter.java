/*
 * Shows branch entities as list rows, and a tap on a row hands its entity to
 * properties.bankChosen. In mobile mode a row shows only the BIC plus an info button that opens a
 * detail dialog. Otherwise the BIC, city and account number appear inline. The adapter keeps its
 * own list reference: getCount and getView read it, while the inherited ArrayAdapter methods keep
 * the list given to the constructor.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;

public class BranchListAdapter extends ArrayAdapter<BranchEntity> {

	/**
	 * Starts as the same list given to the superclass, and is replaced by setBranches.
	 */
	private ArrayList<BranchEntity> items;
	private ThreeStepProperties properties;
	private Activity parentActivity;

	public BranchListAdapter(Context context, int textViewResourceId, ArrayList<BranchEntity> items, ThreeStepProperties _properties) {
		super(context, textViewResourceId, items);
		this.items = items;
		this.properties=_properties;
		// Taken once from properties; used to inflate rows and as the dialog context.
		this.parentActivity=properties.getParentActivity();

	}

	/**
	 * Swaps only this adapter's reference and does not call notifyDataSetChanged, so the caller
	 * must refresh the view.
	 */
	public void setBranches(ArrayList<BranchEntity> items)
	{
		this.items=items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused; a new one is inflated with no parent.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.banklistitem, null);
		}

		BranchEntity bank = items.get(position);


		// Set on every call, because a recycled view may previously have shown another entity.
		v.setOnClickListener(new OnBankListItemClickListener(bank));

		// For a null entry the text is not filled in, but the click listener above is still
		// attached.
		if (bank != null) {
			TextView bankData = (TextView) v.findViewById(R.id.bankbicTextView);
			TextView bankData2 = (TextView) v.findViewById(R.id.banknameTextView);
			// For example, non-mobile mode shows "BIC | City | Account".
			if(StartupActivity.isMobile)
			{
				bankData.setText(bank.getBic());
			}
			else{
				bankData.setText(bank.getBic()+" | "+bank.getCity()+" | "+bank.getAccountNumber());
			}
			bankData2.setText(bank.getName());

			if(StartupActivity.isMobile)
			{
				// The info button is wired only in mobile mode.
				Button bankinfoButton = (Button) v.findViewById(R.id.bankinfobutton);
				bankinfoButton.setOnClickListener(new OnBankInfoButtonClickListener(bank));
			}
		}
		return v;
	}


	/**
	 * Builds a new detail dialog on each click for the entity it was created with.
	 */
	private class OnBankInfoButtonClickListener implements View.OnClickListener{

		private Dialog dialog;
		BranchEntity bank;
		public OnBankInfoButtonClickListener(BranchEntity mybank)
		{
			this.bank=mybank;
		}
		public void onClick(View arg0) {

			String s= "Bank: "+bank.getName()+"\nAccount: "+bank.getAccountNumber()+"\nBIC: "+bank.getBic()+"\nCity: "+bank.getCity()+"\n:License: "+bank.getLicense();
			// Kept in a field so the OK button listener below can cancel this same dialog.
			dialog = new Dialog(parentActivity, R.style.Theme_Dialog_Translucent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popupbankdetails);
			// The title and field labels come from localization keys, and the data fields are
			// filled from the entity.
			GUIUtil.setLabelTextTo(dialog, R.id.popupbankdetails_title_label, "mobilalkalmazas.ui.transfers.domesticRUR.bankdetails");
			GUIUtil.setLabelTextTo(dialog, R.id.benbankbic_label, "mobilalkalmazas.ui.transfers.domesticRUR.bankbic");
			GUIUtil.setLabelTextTo(dialog, R.id.benbankacc_label, "mobilalkalmazas.ui.transfers.domesticRUR.bankaccount");
			GUIUtil.setLabelTextTo(dialog,R.id.benbankname_label,"mobilalkalmazas.ui.transfers.domesticRUR.bankname");
			GUIUtil.setLabelTextTo(dialog,R.id.benbankcity_label,"mobilalkalmazas.ui.transfers.domesticRUR.bankcity");
			GUIUtil.setLabelTextTo(dialog,R.id.popupbankdetails_okgomb,"mobilalkalmazas.ui.common.button.ok");
			TextView bankbic=(TextView) dialog.findViewById(R.id.benbankbicdata);
			bankbic.setText(bank.getBic());
			TextView bankacc=(TextView) dialog.findViewById(R.id.benbankaccdata);
			bankacc.setText(bank.getAccountNumber());
			TextView bankname=(TextView) dialog.findViewById(R.id.benbanknamedata);
			bankname.setText(bank.getName());
			TextView bankcity=(TextView) dialog.findViewById(R.id.benbankcitydata);
			bankcity.setText(bank.getCity());

			Button b = (Button) dialog.findViewById(R.id.popupbankdetails_okgomb);
			b.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					dialog.cancel();
				}});
			dialog.show();
		}
	}

	/**
	 * Forwards a row tap to properties, which handles the chosen branch.
	 */
	private class OnBankListItemClickListener implements View.OnClickListener{

		BranchEntity bank;
		public OnBankListItemClickListener(BranchEntity mybank)
		{
			this.bank=mybank;
		}
		public void onClick(View arg0) {

			properties.bankChosen(bank);
		}

	}


}
