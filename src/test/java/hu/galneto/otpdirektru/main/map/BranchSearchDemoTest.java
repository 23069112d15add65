/*
 * Branch search in demo mode on a phone, reached through the login screen's map button after a
 * demo client has logged out. The test walks through the nearby list, a point's details, the
 * detailed search and its results, then presses Back step by step until the map activity finishes.
 * tapRow clicks a result row and idles so the details are shown.
 */
package hu.galneto.otpdirektru.main.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Branch search on a phone in demo mode: the demo stays on after the demo client logs out, so the
 * login screen's map button then answers from the demo files.
 */
@RunWith(AppTestRunner.class)
public class BranchSearchDemoTest {

	@Test
	public void nearbyPointsDetailsAndDetailedSearchWithBackChain() {
		// The demo client logs in and out first, so that the map runs in demo mode.
		LoginScreenActivity login = AppDriver.logout(AppDriver.demoLogin(AppDriver.start(false)));
		((View) login.findViewById(R.id.mapsearchtext).getParent()).performClick();
		Activity map = AppDriver.follow(login);
		ListView list = (ListView) map.findViewById(R.id.mapResultList);
		// The demo nearby list holds six points.
		assertEquals(6, list.getCount());

		tapRow(map, 3);
		assertEquals("Банкомат в ТЦ «Центральный»\n(Банкомат)", AppDriver.text(map, R.id.details_title_value));
		assertEquals("Москва, Москва, Россия", AppDriver.text(map, R.id.details_address_value));
		assertEquals("Рубли", AppDriver.text(map, R.id.details_smode_value));
		// The overlay at index 1 holds a marker for each of the six listed points.
		assertEquals(6, ((OTPItemizedOverlay) ((MyMapView) map.findViewById(R.id.mapview)).getOverlays().get(1)).size());
		map.onBackPressed();

		AppDriver.click(map, R.id.map_detailedSearchButton);
		Spinner regions = (Spinner) map.findViewById(R.id.mapRegionSpinner);
		assertEquals("All regions", regions.getItemAtPosition(0).toString());
		// Six region entries, counting "All regions" at position 0.
		assertEquals(6, regions.getCount());
		AppDriver.click(map, R.id.map_startSearchButton);
		assertEquals("Results", AppDriver.text(map, R.id.mapsearch_header_title));
		tapRow(map, 0);
		assertEquals("Московский филиал\n(Филиал)", AppDriver.text(map, R.id.details_title_value));

		map.onBackPressed();
		// Back from the details returns to the six detailed-search results.
		assertEquals(6, ((ListView) map.findViewById(R.id.mapResultList)).getCount());
		map.onBackPressed();
		assertEquals("Detailed search", AppDriver.text(map, R.id.mapsearch_header_title));
		map.onBackPressed();
		// The last Back before closing shows the very list view object of the first results again.
		assertEquals(list, map.findViewById(R.id.mapResultList));
		map.onBackPressed();
		assertTrue(map.isFinishing());
	}

	private static void tapRow(Activity map, int position) {
		ListView list = (ListView) map.findViewById(R.id.mapResultList);
		// getChildAt counts visible children only, so the position matches the adapter position
		// only while the list is scrolled to the top; the position is also passed as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		AppDriver.idle();
	}
}
