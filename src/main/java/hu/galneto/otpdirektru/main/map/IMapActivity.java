/*
 * Host-screen contract the view controllers use to navigate, report finished searches and control
 * the header and progress bar; phone and tablet hosts implement it differently.
 */
package hu.galneto.otpdirektru.main.map;

import android.app.Activity;

import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;

public interface IMapActivity
{
	Activity getActivity();

	void onSearchComplete(Output_GEOLOCATION output);

	void goOnDetailsPage(Output_GEOLOCATION output, int selected);

	void goOnDetailedSearchPage();

	void setHeaderTitle(String headerText);
	
	void onBackPressed();

	void hideProgressBar(boolean fromNearly);

	void turnOffLocationFoundData();
}
