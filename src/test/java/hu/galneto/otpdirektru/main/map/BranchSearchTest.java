/*
 * Branch search on a phone against the bank server. openMap starts the server, optionally sets a
 * last known GPS position and presses the login screen's map button. rows and items turn the
 * result list and a spinner into "|"-joined strings that one assertion can compare. The tests
 * cover the nearby list and its distance selector, the details with markers and map centre, the
 * detailed search, re-querying after zooming out, following one accurate location fix, and showing
 * a single alert for an empty result. The first test also checks that destroying the map removes
 * its location listeners.
 */
package hu.galneto.otpdirektru.main.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Branch search on a phone against the server stand-in: the login screen's map button, nearby
 * points around the position the location manager reports, the details with the map's markers, the
 * detailed search, and Back through them.
 */
@RunWith(AppTestRunner.class)
public class BranchSearchTest {

	/**
	 * Expected rows, each in the "type,address" form that rows builds.
	 */
	private static final String KHIMKI_ATM = "Банкомат,Химки, Ленинградское ш., 1";
	private static final String AEROPORT_ATM = "Банкомат,Москва, Ленинградский пр., 62";

	@Test
	public void nearbyPointsDetailsAndDetailedSearchWithBackChain() {
		Activity map = openMap(55.8960, 37.4300);
		assertEquals("Results", AppDriver.text(map, R.id.mapsearch_header_title));
		// At the starting distance only the nearest ATM is listed; the distance selector widens
		// the search enough to add the second.
		assertEquals(KHIMKI_ATM, rows(map));
		AppDriver.click(map, R.id.mapdistanceselector);
		assertEquals(KHIMKI_ATM + "|" + AEROPORT_ATM, rows(map));

		tapRow(map, 1);
		assertEquals("Details", AppDriver.text(map, R.id.mapsearch_header_title));
		assertEquals("Банкомат Аэропорт\n(Банкомат)", AppDriver.text(map, R.id.details_title_value));
		assertEquals("Москва, Москва, Россия", AppDriver.text(map, R.id.details_address_value));
		assertEquals("Ленинградский пр., 101000", AppDriver.text(map, R.id.details_address_details));
		assertEquals("выдача наличных", AppDriver.text(map, R.id.details_services_value));
		assertEquals("24/7", AppDriver.text(map, R.id.details_smode_value));
		AppDriver.click(map, R.id.leftButton);
		// The left button flips the view back to child 0, which holds the map.
		assertEquals(0, ((ViewFlipper) map.findViewById(R.id.viewFlipper)).getDisplayedChild());
		MyMapView mapView = (MyMapView) map.findViewById(R.id.mapview);
		OTPItemizedOverlay pins = (OTPItemizedOverlay) mapView.getOverlays().get(1);
		assertEquals(2, pins.size());
		// Each pin has its own marker drawable, so the two items do not share one object.
		assertNotSame(pins.getItem(0).getMarker(0), pins.getItem(1).getMarker(0));
		// The centre is printed in millionths of a degree: 55800000 is 55.8 and 37533000 is
		// 37.533.
		assertEquals("55800000,37533000", mapView.getMapCenter().toString());
		// The map's first child shows the selected point's title.
		assertEquals("Банкомат Аэропорт", ((TextView) mapView.getChildAt(0).findViewById(R.id.text)).getText().toString());

		map.onBackPressed();
		assertEquals(KHIMKI_ATM + "|" + AEROPORT_ATM, rows(map));
		AppDriver.click(map, R.id.map_detailedSearchButton);
		assertEquals("Detailed search", AppDriver.text(map, R.id.mapsearch_header_title));
		Spinner regions = (Spinner) map.findViewById(R.id.mapRegionSpinner);
		assertEquals("All regions|Москва|Московская область|Новосибирская область|Республика Татарстан|Санкт-Петербург", items(regions));
		// Region index 5 in the list above limits the city spinner to that region's one city
		// besides "All cities".
		AppDriver.select(regions, 5);
		assertEquals("All cities|Санкт-Петербург", items((Spinner) map.findViewById(R.id.mapCitySpinner)));
		// Type index 1, together with the chosen region, leaves a single ATM as the result.
		AppDriver.select((Spinner) map.findViewById(R.id.mapTypeSpinner), 1);
		AppDriver.click(map, R.id.map_startSearchButton);
		assertEquals("Results", AppDriver.text(map, R.id.mapsearch_header_title));
		assertEquals("Банкомат,Санкт-Петербург, Литейный пр., 10", rows(map));
		tapRow(map, 0);
		assertEquals("Банкомат Литейный\n(Банкомат)", AppDriver.text(map, R.id.details_title_value));

		// Back then retraces details, results, detailed search and the nearby list, and one more
		// Back finishes the map.
		map.onBackPressed();
		assertEquals("Банкомат,Санкт-Петербург, Литейный пр., 10", rows(map));
		map.onBackPressed();
		assertEquals("Detailed search", AppDriver.text(map, R.id.mapsearch_header_title));
		map.onBackPressed();
		assertEquals(KHIMKI_ATM + "|" + AEROPORT_ATM, rows(map));
		map.onBackPressed();
		assertTrue(map.isFinishing());
		// closing the map stops its location updates, which no accurate fix has ended
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(map);
		assertTrue(shadowOf(locationManager()).getLocationUpdateListeners().isEmpty());
	}

	/** Once the zoomed map has stayed put for a second, the points around its centre are fetched. */
	@Test
	public void zoomingTheMapOutQueriesAgainAroundItsCentre() {
		Activity map = openMap(55.8960, 37.4300);
		tapRow(map, 0);
		AppDriver.click(map, R.id.leftButton);
		MyMapView mapView = (MyMapView) map.findViewById(R.id.mapview);
		draw(mapView);
		// what the zoom-out button does, step by step (Robolectric cannot build the zoom buttons)
		for (int level = 18; level >= 11; level--) {
			mapView.getController().setZoom(level);
			draw(mapView);
		}
		// Directly after zooming the overlay still holds the single earlier pin; the new query is
		// made only after the map has stayed still for TIME_TO_WAIT_IN_POSITION.
		assertEquals(1, ((OTPItemizedOverlay) mapView.getOverlays().get(1)).size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MyMapView.TIME_TO_WAIT_IN_POSITION));
		// Advancing the main looper by exactly that wait is enough for the query around the new
		// centre to return eight points.
		assertEquals(8, ((OTPItemizedOverlay) mapView.getOverlays().get(1)).size());
	}

	/** Without a known position the search starts at a fixed point; the first accurate fix moves it, later ones do not. */
	@Test
	public void nearbySearchStartsAtFixedPointAndFollowsOneAccurateFix() {
		// With no last known position, the list starts from the fixed point's neighbourhood.
		Activity map = openMap(null, null);
		assertTrue(rows(map).startsWith("Филиал,Москва, ул. Земляной Вал, 41|"));
		LocationManager manager = locationManager();
		// A fix with accuracy 20 moves the search to its place, and the list is replaced by that
		// area's two points.
		shadowOf(manager).simulateLocation(fix(59.9343, 30.3351, 20));
		AppDriver.idle();
		assertEquals("Отделение,Санкт-Петербург, Невский пр., 32|Банкомат,Санкт-Петербург, Литейный пр., 10", rows(map));
		// A later fix, even one with better accuracy (5), leaves the list unchanged.
		shadowOf(manager).simulateLocation(fix(55.8960, 37.4300, 5));
		AppDriver.idle();
		assertEquals("Отделение,Санкт-Петербург, Невский пр., 32|Банкомат,Санкт-Петербург, Литейный пр., 10", rows(map));
	}

	/** An empty result brings one alert, not one per search. */
	@Test
	public void typeWithoutNearbyPointsShowsNoResultAlert() {
		Activity map = openMap(55.8960, 37.4300);
		// Type index 4 returns no points near this position, and exactly one no-result alert is
		// showing.
		AppDriver.select((Spinner) map.findViewById(R.id.mapTypeSpinner), 4);
		assertEquals("", rows(map));
		assertEquals(1, noResultAlerts());
		// Widening the distance searches again but adds no second showing alert.
		AppDriver.click(map, R.id.mapdistanceselector);
		assertEquals(1, noResultAlerts());
	}

	private static int noResultAlerts() {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is excluded by name because it is itself an AlertDialog; only showing
			// alerts with exactly this message are counted.
			if (dialog.isShowing() && !(dialog instanceof ProgressDialog) && dialog instanceof AlertDialog
					&& "No results found.".equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
				count++;
			}
		}
		return count;
	}

	/** Starts the app, sets the position the location manager knows (none for null) and presses the map button. */
	private static Activity openMap(Double latitude, Double longitude) {
		AppDriver.server();
		LoginScreenActivity login = AppDriver.start(false);
		if (latitude != null) {
			// The last known fix has accuracy 30, so nearby results depend only on its
			// coordinates.
			shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(latitude, longitude, 30));
		}
		((View) login.findViewById(R.id.mapsearchtext).getParent()).performClick();
		return AppDriver.follow(login);
	}

	private static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	private static Location fix(double latitude, double longitude, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		// The current time is set as the fix time, so the location does not look old.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/** What the screen does when the map has changed: Robolectric does not draw by itself. */
	private static void draw(View view) {
		// Bitmap.createBitmap rejects a zero width or height, so the view must already be laid out
		// when this is called.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		AppDriver.idle();
	}

	private static void tapRow(Activity map, int position) {
		ListView list = (ListView) map.findViewById(R.id.mapResultList);
		list.performItemClick(list.getChildAt(position), position, position);
		AppDriver.idle();
	}

	private static String items(Spinner spinner) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++) {
			// A separator goes before every item except the first, so an empty spinner gives "".
			s.append(i == 0 ? "" : "|").append(spinner.getItemAtPosition(i));
		}
		return s.toString();
	}

	/** The result list's rows as "type,address". */
	private static String rows(Activity map) {
		ListView list = (ListView) map.findViewById(R.id.mapResultList);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// A null convertView makes the adapter build every row, including rows that are not on
			// screen.
			View row = list.getAdapter().getView(i, null, list);
			s.append(i == 0 ? "" : "|").append(((TextView) row.findViewById(R.id.maplist_type)).getText())
					.append(",").append(((TextView) row.findViewById(R.id.maplist_address)).getText());
		}
		return s.toString();
	}
}
