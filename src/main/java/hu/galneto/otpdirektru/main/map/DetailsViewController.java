/*
 * Shows geolocation search results on a map, with a detail panel for one chosen result.
 * setOutputData stores the result set and, on phones, sets up a two-page flipper switched by map
 * and details buttons; it then rebuilds the map overlays, adding a my-location overlay and an
 * OTPItemizedOverlay of result pins. showBubble and hideBubble keep at most one popup over a pin,
 * and setDetailsData fills the detail panel from one element of the results.
 * startNewOutputIfNeeded starts a nearby query when a center and radius reach outside the last
 * query's area. The loading flag keeps at most one such query running, and its result replaces the
 * stored output and redraws the pins without moving the map.
 */
package hu.galneto.otpdirektru.main.map;

import android.location.Location;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_GEOLOCATION;
import hu.galneto.otpdirektru.communication.output.output_geolocation.GeolocationObject;
import hu.galneto.otpdirektru.communication.output.output_geolocation.Output_GEOLOCATION;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.GUIUtil;
import hu.galneto.otpdirektru.util.ILanguageProperties;

public class DetailsViewController extends MapSearchViewControllerAbstract implements OnClickListener {

    /**
     * The one popup currently attached to mapview, or null; createBubble removes any old one
     * first.
     */
    private LinearLayout bubble;

    /**
     * Current result set: it supplies the pins, the elements shown by index in setDetailsData, and
     * through getInput() the center and radius of the last query.
     */
    private Output_GEOLOCATION output;

    /**
     * Assigned in initializePins; hideBubble and showBubble use it, so they need initializePins to
     * have run.
     */
    private MyMapView mapview;

    /**
     * Set only on phones, where setDetailsData and onClick rely on it.
     */
    private ViewFlipper viewFlipper;

    /**
     * True from the start of a nearby query until its result is applied in
     * MapNearlyAsyncTask.onPostExecute; while set, startNewOutputIfNeeded does nothing.
     */
    boolean loading = false;

    public DetailsViewController(IMapActivity callback) {
        super(callback);
    }

    /**
     * initNumber controls the first view: at -1 or above, tablets zoom to all pins, while phones
     * center on and select element initNumber, so on phones it must be a valid index into output's
     * elements.
     */
    public void setOutputData(Output_GEOLOCATION output, int initNumber) {
        this.output = output;

        if (!isTablet()) {
            this.initializeTexts();
            this.initializeViewFlipper();
        }
        this.initializePins(initNumber);

    }

    // Queries again when the visible area reaches beyond the radius of the last search.
    public void startNewOutputIfNeeded(GeoPoint center, int radius) {
        // Skips all work while a query is running, so panning during a load cannot start a second
        // request.
        if (!loading) {
            String type = null;
            Double lat = null;
            Double lon = null;
            int lastDistance = 0;
            // Takes the type, center and radius of the last query; when the last output has no
            // Input_GEOLOCATION, lat and lon stay null and a new query is forced below.
            if (output.getInput() != null && output.getInput() instanceof Input_GEOLOCATION) {
                Input_GEOLOCATION input = (Input_GEOLOCATION) output.getInput();
                type = input.getType().getValue();
                lat = input.getLatitude();
                lon = input.getLongitude();
                lastDistance = input.getInRadius();
            }
            boolean needsNew = false;
            if (lat != null && lon != null) {
                float[] distance = new float[1];
                // E6 microdegrees become degrees, e.g. 47500000 / 1E6 = 47.5; distanceBetween
                // writes the distance in metres into distance[0].
                Location.distanceBetween(center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6, lat, lon,
                        distance);

                // The farthest visible point is the distance between centers plus the visible
                // radius. With a last radius of 1000 and centers 300 apart, a radius of 800 gives
                // 1100 > 1000 and queries, while 600 gives 900 and does not.
                if (distance[0] + radius > lastDistance) {
                    needsNew = true;
                }
            }
            else {
                needsNew = true;
            }

            if (needsNew) {
                EQLLogger.logError("needsNewQuery");
                loading = true;
                // The new query uses double the visible radius, so with radius 800 it covers 1600
                // and the view can move 800 before it next leaves that area; type may be null here
                // when there was no previous input.
                Input_GEOLOCATION input = new Input_GEOLOCATION(type, (double) center.getLatitudeE6() / 1E6,
                        (double) center.getLongitudeE6() / 1E6, radius * 2);
                new MapNearlyAsyncTask().execute(input);
            }
        }
    }

    /**
     * Stops the location overlay's updates, before the overlays are rebuilt or when the host
     * screen goes.
     */
    public void disableMyLocation() {
        // Finds the map by id rather than through the mapview field, so it also works before
        // initializePins has assigned that field.
        for (Object o : ((MyMapView) view.findViewById(R.id.mapview)).getOverlays()) {
            if (o instanceof MyLocationOverlay) {
                ((MyLocationOverlay) o).disableMyLocation();
            }
        }
    }

    private void initializePins(int initNumber) {
        mapview = (MyMapView) view.findViewById(R.id.mapview);
        mapview.setDetailsViewController(this);
        // Stops the old location overlay's updates before clearing the list; otherwise they would
        // keep running after the overlay is dropped.
        disableMyLocation();
        mapview.getOverlays().clear();

        MyLocationOverlay mlo = new MyLocationOverlay(callback.getActivity(), mapview);
        mlo.enableMyLocation();
        mapview.getOverlays().add(mlo);

        OTPItemizedOverlay iOverlay = new OTPItemizedOverlay(callback.getActivity().getApplicationContext(), output,
                this);
        mapview.getOverlays().add(iOverlay);
        // MapNearlyAsyncTask passes -2, which skips zooming and centering so the user's current
        // view stays put.
        if (initNumber >= -1) {
            mapview.setBuiltInZoomControls(true);
            if (isTablet()) {
                if (iOverlay.size() > 0) {
                    // Zooms to 110% of the pins' span so that edge pins are not on the border;
                    // multiplying before dividing keeps integer precision, e.g. 100000 * 11 / 10 =
                    // 110000.
                    mapview.getController().zoomToSpan(iOverlay.getLatSpanE6() * 11 / 10,
                            iOverlay.getLonSpanE6() * 11 / 10);

                    mapview.getController().setCenter(iOverlay.getCenter());
                    EQLLogger.logError("Zoom To Span");
                    mapview.setLastLocationsToCurrentMapView();
                    EQLLogger.logError(iOverlay.getCenter() + "");
                }
            }
            else {
                // Converting degrees to E6 truncates toward zero, e.g. 47.1234567 gives 47123456.
                mapview.getController().setZoom(19);
                GeolocationObject object = output.getElements().get(initNumber);
                mapview.getController().setCenter(
                        new GeoPoint((int) (object.getLat() * 1E6), (int) (object.getLng() * 1E6)));
                mapview.reset();
                // Selects the initial element as if the user had tapped its pin.
                iOverlay.onTap(initNumber);
            }
        }
        mapview.invalidate();
    }

    private void initializeTexts() {
        GUIUtil.setLabelText(getView(), R.id.leftButton, "mobilalkalmazas.ui.map.details.map");
        GUIUtil.setLabelText(getView(), R.id.rightButton, "mobilalkalmazas.ui.map.details.details");
    }

    private void initializeViewFlipper() {
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        viewFlipper.setDisplayedChild(1);
        view.findViewById(R.id.leftButton).setOnClickListener(this);
        view.findViewById(R.id.rightButton).setOnClickListener(this);
        // Applies the details page's background by handling a click on the right button.
        onClick(view.findViewById(R.id.rightButton));
    }

    @Override
    public void onClick(View v) {
        // Compares identity with the left button; any other view, including the right button,
        // shows the details page.
        if (v == view.findViewById(R.id.leftButton)) {
            viewFlipper.setDisplayedChild(0);
            view.findViewById(R.id.map_details_segmented_container).setBackgroundResource(R.drawable.segm_adatlap_1);
        }
        else {
            viewFlipper.setDisplayedChild(1);
            view.findViewById(R.id.map_details_segmented_container).setBackgroundResource(R.drawable.segm_adatlap_2);
        }
    }

    @Override
    public String getHeaderText() {
        return "mobilalkalmazas.ui.map.details.details";
    }

    @Override
    protected int getViewId() {
        return R.layout.mapsearch_detailsview;
    }

    public void hideBubble() {
        if (bubble != null) {
            mapview.removeView(bubble);
            bubble = null;
        }
    }

    /**
     * Inflated without a parent because showBubble attaches it to mapview with its own layout
     * params; on tablets the title and snippet texts are not set.
     */
    private LinearLayout createBubble(OTPOverlay item) {
        hideBubble();
        bubble = (LinearLayout) callback.getActivity().getLayoutInflater()
                .inflate(R.layout.mapsearch_markerbubble, null);
        bubble.setVisibility(View.VISIBLE);
        if (!isTablet()) {
            ((TextView) bubble.findViewById(R.id.text)).setText(item.getTitle());
            ((TextView) bubble.findViewById(R.id.text2)).setText(item.getSnippet());
        }
        return bubble;
    }

    public void showBubble(OTPOverlay item) {
        // Anchors the bubble to the pin's geo point, shifted up by 90% of the height of
        // getMarker(4) and aligned bottom-center, so it sits above the marker.
        MapView.LayoutParams mapParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, item.getPoint(), 0,
                -(int) (item.getMarker(4).getIntrinsicHeight() * .9), Gravity.BOTTOM | Gravity.CENTER);

        mapview.addView(createBubble(item), mapParams);
    }

    public void setDetailsData(int index) {
        // Tablets look the fields up under the container view, phones inside the flipper; index
        // must be a valid element of output.
        View v = getView().findViewById(R.id.container);
        if (!isTablet()) {
            v = viewFlipper;
        }
        ILanguageProperties lpInstance = OTPCommunicationFactory.languageInstance();
        GeolocationObject poi = output.getElements().get(index);
        TextView titleText = (TextView) v.findViewById(R.id.details_title_value);
        titleText.setText(poi.getTitle() + "\n" + "(" + poi.getType() + ")");

        TextView addressTitleText = (TextView) v.findViewById(R.id.details_address_title);
        addressTitleText.setText(lpInstance.getMessage("mobilalkalmazas.ui.map.details.address"));

        TextView addressValueText = (TextView) v.findViewById(R.id.details_address_value);
        addressValueText.setText(poi.getCity() + ", " + poi.getRegion() + ", " + poi.getCountry());

        TextView addressDetailText = (TextView) v.findViewById(R.id.details_address_details);
        addressDetailText.setText(poi.getStreet() + ", " + poi.getPindex());

        View servicesLayout = (View) v.findViewById(R.id.details_services_layout);
        // Each optional section is shown only when its value is non-null and hidden with GONE
        // otherwise, so it takes no space.
        if (poi.getServices() != null) {
            TextView servicesTitleText = (TextView) v.findViewById(R.id.details_services_title);
            servicesTitleText.setText("Services...");

            TextView servicesValueText = (TextView) v.findViewById(R.id.details_services_value);
            servicesValueText.setText(poi.getServices());
            servicesLayout.setVisibility(View.VISIBLE);
        }
        else {
            servicesLayout.setVisibility(View.GONE);
        }

        View smodeLayout = (View) v.findViewById(R.id.details_smode_layout);
        if (poi.getSmode() != null) {
            TextView servicesTitleText = (TextView) v.findViewById(R.id.details_smode_title);
            servicesTitleText.setText("Smode...");

            TextView servicesValueText = (TextView) v.findViewById(R.id.details_smode_value);
            servicesValueText.setText(poi.getSmode());
            smodeLayout.setVisibility(View.VISIBLE);
        }
        else {
            smodeLayout.setVisibility(View.GONE);
        }


        View responsibleLayout = (View) v.findViewById(R.id.details_responsible_layout);
        // The block is shown when either value exists, and then each half is shown or hidden
        // separately, so a result with only a URL shows no responsible row.
        if (poi.getResponsible() != null || poi.getUrl() != null) {
            TextView responsibleTitleText = (TextView) v.findViewById(R.id.details_responsible_title);
            TextView responsibleValueText = (TextView) v.findViewById(R.id.details_responsible_value);
            if (poi.getResponsible() != null) {
                responsibleTitleText.setText(lpInstance.getMessage("mobilalkalmazas.ui.map.details.responsible"));
                responsibleTitleText.setVisibility(View.VISIBLE);
                responsibleValueText.setText(poi.getResponsible());
                responsibleValueText.setVisibility(View.VISIBLE);
            }
            else {
                responsibleTitleText.setVisibility(View.GONE);
                responsibleValueText.setVisibility(View.GONE);
            }

            TextView urlTitleText = (TextView) v.findViewById(R.id.details_url_title);
            TextView urlValueText = (TextView) v.findViewById(R.id.details_url_value);
            if (poi.getUrl() != null) {
                urlTitleText.setText(lpInstance.getMessage("mobilalkalmazas.ui.map.details.url"));
                urlTitleText.setVisibility(View.VISIBLE);
                urlValueText.setText(poi.getUrl());
                urlValueText.setVisibility(View.VISIBLE);
            }
            else {
                urlTitleText.setVisibility(View.GONE);
                urlValueText.setVisibility(View.GONE);
            }
            responsibleLayout.setVisibility(View.VISIBLE);
        }
        else {
            responsibleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the nearby query: onPreExecute shows the progress bar on the UI thread, doInBackground
     * sends the request, and onPostExecute applies the result.
     */
    private class MapNearlyAsyncTask extends AsyncTask<Input_GEOLOCATION, Void, Output_GEOLOCATION> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GUIUtil.showProgressBar(callback.getActivity());
        }

        @Override
        protected Output_GEOLOCATION doInBackground(Input_GEOLOCATION... params) {
            Input_GEOLOCATION input = params[0];
            Output_GEOLOCATION output = (Output_GEOLOCATION) WebServiceCall.sendMessage(input);
            return output;
        }

        @Override
        protected void onPostExecute(Output_GEOLOCATION result) {
            super.onPostExecute(result);
            // Replaces the stored results, so the next startNewOutputIfNeeded check measures
            // against this query's input.
            output = result;
            initializePins(-2);
            // Cleared only after the new pins are built, which allows the next query.
            loading = false;
            GUIUtil.hideProgressBar();
        }
    }
}
