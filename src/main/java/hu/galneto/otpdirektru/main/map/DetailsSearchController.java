/*
 * Builds the detailed map search form: a type spinner filled from the GeolocationType values,
 * region and city spinners filled from Output_GEOLOCATION_CITIES, and a button that sends the
 * chosen type, region and city as an Input_GEOLOCATION request. The constructor sets up the parts
 * that need no loaded data, shows the progress bar and starts a background load of the region and
 * city lists. The region spinner is built only after that load succeeds, and each region selection
 * rebuilds the city spinner for that region. The three selections live in fields that the spinner
 * listeners write and the button reads, and results go back to the host through
 * callback.onSearchComplete.
 */
package hu.galneto.otpdirektru.main.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_GEOLOCATION;
import hu.galneto.otpdirektru.communication.input.Input_GEOLOCATION.GeolocationType;
import hu.galneto.otpdirektru.communication.output.output_geolocation.City;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION_CITIES;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.List;

public class DetailsSearchController extends MapSearchViewControllerAbstract {

    /**
     * The selected GeolocationType's value, written by the type spinner listener; it stays null
     * until that listener first fires.
     */
    private String type;

    /**
     * Region filter read by initializeCitySpinner and the search button; null means any region,
     * which is also what the first spinner entry maps to.
     */
    private String region;

    /**
     * City filter sent with the search; null means any city, which is also what the first city
     * entry maps to.
     */
    private String city;

    @Override
    public View getView() {
        return view;
    }

    /**
     * Texts, the type spinner and the button are set up at once because they need no loaded data;
     * the region and city spinners wait for DetailsCitiesAsyncTask.
     */
    public DetailsSearchController(IMapActivity callback) {
        super(callback);
        this.initializeTexts();
        this.initializeTypeSpinner();
        this.initializeSearchButton();
        // Hidden by DetailsCitiesAsyncTask only on success; on failure its dialog takes over
        // instead.
        GUIUtil.showProgressBar(callback.getActivity());
        new DetailsCitiesAsyncTask().execute();
    }

    @Override
    protected int getViewId() {
        return R.layout.mapsearch_details_search;
    }

    @Override
    public String getHeaderText() {
        return "mobilalkalmazas.ui.map.detailedSearch";
    }

    private void initializeTexts() {
        GUIUtil.setLabelText(getView(), R.id.map_details_type_label, "mobilalkalmazas.ui.map.details.type");
        GUIUtil.setLabelText(getView(), R.id.map_details_region_label, "mobilalkalmazas.ui.map.details.region");
        GUIUtil.setLabelText(getView(), R.id.map_details_city_label, "mobilalkalmazas.ui.map.details.city");
    }

    private void initializeTypeSpinner() {
        Spinner spinner = (Spinner) view.findViewById(R.id.mapTypeSpinner);
        // The adapter is built from GeolocationType.values() in the same order, so a spinner
        // position is also an index into values(), which the listener relies on.
        ArrayAdapter<GeolocationType> adapter = new DetailsSearchArrayAdapter<GeolocationType>(GeolocationType
                .values());
        adapter.setDropDownViewResource(R.layout.single_choice);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                type = GeolocationType.values()[position].getValue();
                EQLLogger.logDebug(type + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void initializeRegionSpinner() {
        Spinner spinner = (Spinner) view.findViewById(R.id.mapRegionSpinner);
        ArrayAdapter<City> adapter = new DetailsSearchArrayAdapter<City>(Output_GEOLOCATION_CITIES.getRegions());
        adapter.setDropDownViewResource(R.layout.single_choice);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Looks the name up again by position in getRegions(), so this list must keep the
                // same order it had when the adapter was built.
                region = Output_GEOLOCATION_CITIES.getRegions().get(position).getName();
                EQLLogger.logDebug(region + "");
                // the first entry stands for "any region"
                if (position == 0) {
                    region = null;
                }
                // Rebuilding the city spinner on every region change keeps the listed cities
                // matched to the region and resets the city selection to the first entry.
                initializeCitySpinner();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void initializeCitySpinner() {
        Spinner spinner = (Spinner) view.findViewById(R.id.mapCitySpinner);
        // A null region (first entry chosen) is passed through as is, so getCitiesForRegion
        // decides what "any region" lists.
        ArrayAdapter<City> adapter = new DetailsSearchArrayAdapter<City>(Output_GEOLOCATION_CITIES
                .getCitiesForRegion(region));
        adapter.setDropDownViewResource(R.layout.single_choice);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                city = Output_GEOLOCATION_CITIES.getCitiesForRegion(region).get(position).getName();
                // the first entry stands for "any city"
                if (position == 0) {
                    city = null;
                }
                EQLLogger.logDebug(city + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void initializeSearchButton() {
        Button button = (Button) view.findViewById(R.id.map_startSearchButton);
        button.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.map.details.search"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the data from the previous found location before the new search starts.
                callback.turnOffLocationFoundData();
                GUIUtil.showProgressBar(callback.getActivity());
                // Null region or city values are sent as they are, so the request carries no
                // filter for them.
                Input_GEOLOCATION input = new Input_GEOLOCATION(type, region, city);
                new DetailsSearchAsyncTask().execute(input);
            }
        });
    }

    /**
     * Sends the request on a background thread and casts the reply to Output_GEOLOCATION;
     * onPostExecute runs on the UI thread, hides the progress bar and hands the result to the
     * host.
     */
    private class DetailsSearchAsyncTask extends AsyncTask<Input_GEOLOCATION, Void, Output_GEOLOCATION> {
        @Override
        protected Output_GEOLOCATION doInBackground(Input_GEOLOCATION... params) {
            Input_GEOLOCATION input = params[0];
            Output_GEOLOCATION output = (Output_GEOLOCATION) WebServiceCall.sendMessage(input);
            return output;
        }

        @Override
        protected void onPostExecute(Output_GEOLOCATION result) {
            super.onPostExecute(result);
            callback.hideProgressBar(false);
            callback.onSearchComplete(result);
        }
    }

    /**
     * Shared by all three spinners: items use the multiline layout, and the closed spinner view is
     * drawn bold at size 14, in white on tablets.
     */
    public class DetailsSearchArrayAdapter<T> extends ArrayAdapter<T> {

        public DetailsSearchArrayAdapter(T[] values) {
            super(callback.getActivity(), R.layout.multiline_spinner_item, values);
        }

        public DetailsSearchArrayAdapter(List<T> values) {
            super(callback.getActivity(), R.layout.multiline_spinner_item, values);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                if (isTablet()) {
                    tv.setTextColor(Color.WHITE);
                }
                // TextView.setTextSize(float) takes scaled pixels, so the size follows the user's
                // font scale.
                tv.setTextSize(14);
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
            }
            return v;
        }
    }

    /**
     * Loads the region and city lists off the UI thread; the boolean result chooses between
     * building the region spinner and showing the network error.
     */
    private class DetailsCitiesAsyncTask extends AsyncTask<Object, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Object... params) {
            return Output_GEOLOCATION_CITIES.initializeValues();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(callback.getActivity());
                // The dialog cannot be dismissed by back or an outside touch, so the user's only
                // way out is OK, which leaves the screen, because the form is unusable without the
                // lists.
                builder.setMessage(
                        OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.errors.noNetwork"))
                        .setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callback.onBackPressed();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                callback.hideProgressBar(false);
                // The region spinner is built only now; the city spinner follows when the region
                // spinner reports its first selection.
                initializeRegionSpinner();
            }
        }
    }
}
