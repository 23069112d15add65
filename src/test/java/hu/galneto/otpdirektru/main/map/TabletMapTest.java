package hu.galneto.otpdirektru.main.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Branch search on a tablet: MapActivityTablet shows the nearby search, the detailed search and the
 * map with the details at once; both searches put their results on the map, and a tapped pin fills
 * the details.
 */
@RunWith(AppTestRunner.class)
public class TabletMapTest {

	/** As at the program's start: the demo answers are off. */
	@Before
	public void freshStart() {
		WebServiceCall.setSimulateServer(false);
	}

	@Test
	public void serverBothSearchesFillTheMapPane() {
		AppDriver.server();
		Activity map = openMap(AppDriver.start(true));
		assertTrue(map instanceof MapActivityTablet);
		assertEquals(1, nearbyRows(map));
		assertEquals(1, pins(map).size());
		AppDriver.click(map, R.id.mapdistanceselector);
		assertEquals(2, nearbyRows(map));
		assertEquals(2, pins(map).size());

		ViewGroup detailedSearch = (ViewGroup) map.findViewById(R.id.map_startSearchButton).getParent();
		AppDriver.select((Spinner) detailedSearch.findViewById(R.id.mapRegionSpinner), 5);
		AppDriver.select((Spinner) detailedSearch.findViewById(R.id.mapTypeSpinner), 1);
		AppDriver.click(map, R.id.map_startSearchButton);
		assertEquals(2, nearbyRows(map));
		assertEquals(1, pins(map).size());
		pins(map).onTap(0);
		assertEquals("Банкомат Литейный\n(Банкомат)", AppDriver.text(map, R.id.details_title_value));
		// closing the map stops its location updates, which no accurate fix has ended
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(map);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	/** The demo client's answers stay on after its logout, so the map then shows the demo's points. */
	@Test
	public void demoNearbyPointsOnTheMapPane() {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));
		AppDriver.click(base, R.id.exitButton);
		Activity map = openMap((LoginScreenActivity) AppDriver.follow(base));
		assertTrue(nearbyRows(map) > 0);
		assertEquals(nearbyRows(map), pins(map).size());
	}

	/** Sets a known position near Khimki and presses the login screen's map button. */
	private static Activity openMap(LoginScreenActivity login) {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(55.8960);
		fix.setLongitude(37.4300);
		fix.setAccuracy(30);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		((View) login.findViewById(R.id.mapsearchtext).getParent()).performClick();
		return AppDriver.follow(login);
	}

	private static int nearbyRows(Activity map) {
		return ((ListView) map.findViewById(R.id.mapResultList)).getAdapter().getCount();
	}

	private static OTPItemizedOverlay pins(Activity map) {
		return (OTPItemizedOverlay) ((MyMapView) map.findViewById(R.id.mapview)).getOverlays().get(1);
	}
}
