/*
 * Drives the account history search page and its result list on a phone, with demo data and with
 * the bank server. The helpers are shared with other tests in the package: choose moves the
 * account spinner, openHistory opens the page from the menu and draws the date slider, range picks
 * a preset period from the range dialog, and column reads one field from every group of the result
 * list. Several widgets are worked by sending a raw touch event rather than a click, and each step
 * idles so the UI work it posts runs before the assertions. Expected dates are computed from today
 * in dd.MM.yyyy form.
 */
package hu.galneto.otpdirektru.main.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.MenuMobil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Account history on a phone. */
@RunWith(AppTestRunner.class)
public class AccountHistoryTest {


	@Test
	public void demoHistoryListsTheRangeNewestFirstAndSortsByHeaders() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		choose(base, 3); // the current account
		openHistory(base);
		range(base, 3);
		AppDriver.click(base, R.id.doButton);
		assertTrue(BaseActivityMobil.basePage instanceof AccountHistoryList);
		// Each date cell holds two dates joined by " / "; the list runs newest first, so the first
		// and last entries bound the four weeks.
		List<String> dates = column(base, "group_queryhistory_datum");
		assertEquals("15.12.2026 / 15.12.2026", dates.get(0));
		assertEquals("28.11.2026 / 28.11.2026", dates.get(dates.size() - 1));

		// Column 2 sorts by amount: the first click puts the largest, 85 000.00, on top; the
		// second reverses the order, leaving -15 000.00 first.
		header(base, 2).performClick(); // amount
		assertEquals("85 000.00 RUR", column(base, "group_queryhistory_osszeg").get(0));
		header(base, 2).performClick();
		assertEquals("-15 000.00 RUR", column(base, "group_queryhistory_osszeg").get(0));
	}

	@Test
	public void rangesAndDatePickerLimits() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		openHistory(base);
		// the slider places its markers by pixels, so a range may come out a day shorter or longer
		for (int[] range : new int[][] { { 0, 0 }, { 1, 7 }, { 2, 14 }, { 3, 28 } }) {
			range(base, range[0]);
			assertTrue(Arrays.asList(day(-range[1]), day(1 - range[1])).contains(AppDriver.text(base, R.id.startdate)));
			assertTrue(Arrays.asList(day(0), day(1)).contains(AppDriver.text(base, R.id.enddate)));
		}

		DatePickerDialog picker = picker(base, R.id.startdate);
		DatePicker date = picker.getDatePicker();
		// January 1 two years back falls before the allowed window and the picker clamps it to
		// exactly 300 days ago.
		date.updateDate(date.getYear() - 2, 0, 1); // before the 300 days allowed
		assertEquals(day(-300), format(date));
		// getYear now reads the clamped year, so three years on is still past today and the date
		// clamps to today.
		date.updateDate(date.getYear() + 3, 0, 1); // after today
		assertEquals(day(0), format(date));
		picker.dismiss();

		picker = picker(base, R.id.startdate);
		date = picker.getDatePicker();
		Calendar chosen = Calendar.getInstance();
		// 40 days back lies inside the 300-day window, so it is kept; confirming it writes the
		// start field and relabels the range as a custom period.
		chosen.add(Calendar.DAY_OF_YEAR, -40);
		date.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(day(-40), AppDriver.text(base, R.id.startdate));
		assertEquals("Custom period", AppDriver.text(base, R.id.queries_condition));
	}

	@Test
	public void loansHaveNoHistory() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		choose(base, 1); // the loan: no last transactions
		// For the loan the last-transactions list is hidden and the sort header's first child
		// carries the empty-period message instead.
		assertEquals(View.GONE, base.findViewById(R.id.listview).getVisibility());
		assertEquals("No transactions were made in the time period you indicated on the selected account.",
				((TextView) ((ViewGroup) base.findViewById(R.id.sortheader)).getChildAt(0)).getText().toString());

		openHistory(base); // the history page leaves the loan out and picks another account
		assertEquals("This transaction is not allowed on the selected account, so another account has been selected. "
				+ "Please check the selected account before you continue!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Four entries here, against the five the overview spinner offers: the loan is not offered
		// on this page.
		assertEquals(4, ((Spinner) base.findViewById(R.id.accountNumberSelectorSpinner)).getCount());
		assertTrue(!"LoanItem".equals(StartupActivity.selectedAccount.getClassName()));
	}

	@Test
	public void serverFiltersByCounterAccountAndDirection() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		choose(base, 3); // the current account
		openHistory(base);
		range(base, 3);
		((EditText) base.findViewById(R.id.counteraccountnumber)).setText("40817810900000001234");
		AppDriver.click(base, R.id.doButton);
		assertEquals(Arrays.asList("Rent payment"), column(base, "group_queryhistory_kozlemeny"));

		back(base);
		((EditText) base.findViewById(R.id.counteraccountnumber)).setText("");
		AppDriver.click(base, R.id.credit);
		AppDriver.click(base, R.id.doButton);
		assertEquals(Arrays.asList("Transfer from own account"), column(base, "group_queryhistory_kozlemeny"));

		back(base);
		// The counter-account field stays empty from the previous step; this query lists three
		// descriptions, newest first.
		AppDriver.click(base, R.id.load);
		AppDriver.click(base, R.id.doButton);
		assertEquals(Arrays.asList("Mobile top-up", "Utility bill", "Rent payment"), column(base, "group_queryhistory_kozlemeny"));
	}

	@Test
	public void serverFailureAlertsAndGoesToMenu() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		openHistory(base);
		AppDriver.server().reset(); // the session ends on the server
		// The page was opened before the reset, so only the query sent by this click meets the
		// ended session.
		AppDriver.click(base, R.id.doButton);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Query of history failed. Please try again later.", shadowOf(alert).getMessage());
		// The negative button leaves the alert and returns to the menu page.
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof MenuMobil);
	}

	static void choose(Activity base, int position) {
		((Spinner) base.findViewById(R.id.accountNumberSelectorSpinner)).setSelection(position);
		// Idling lets the spinner's selection handling run and refresh the page before the caller
		// reads it.
		AppDriver.idle();
	}

	/** Menu -> account history; the date slider is drawn as the screen shows it. */
	static void openHistory(Activity base) {
		assertTrue(AppDriver.openMenu(base, 0, 0) instanceof AccountHistory);
		draw(base);
	}

	static void draw(Activity base) {
		View slider = base.findViewById(R.id.date_range_slider);
		// Drawing into an offscreen ARGB_8888 bitmap the size of the slider runs its drawing
		// without a screen; a slider of zero width or height makes createBitmap throw
		// IllegalArgumentException.
		slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Picks a range (0 today ... 3 four weeks) from the range dialog. */
	static void range(Activity base, int index) {
		// The range field opens its list dialog on a touch event; that dialog is then the latest
		// alert, and clickOnItem picks by position.
		tap(base.findViewById(R.id.queries_range_spinner));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		AppDriver.idle();
	}

	static DatePickerDialog picker(Activity base, int field) {
		tap(base.findViewById(field));
		// The cast expects the tapped date field to have opened a DatePickerDialog as the newest
		// dialog.
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	/** Back from the list to the history page, which starts again on today; four weeks are chosen again. */
	static void back(Activity base) {
		BaseActivityMobil.basePage.onKeyBack();
		AppDriver.idle();
		// Redrawn before choosing the range, the same order openHistory and the first range call
		// follow.
		draw(base);
		range(base, 3);
	}

	static void tap(View view) {
		// A single ACTION_UP at (0, 0) with down time, event time and meta state all 0, and no
		// ACTION_DOWN before it; it idles afterwards, unlike the tap in AccountsOverviewTest.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppDriver.idle();
	}

	static List<String> column(Activity base, String key) {
		ExpandableListAdapter adapter = ((ExpandableListView) base.findViewById(R.id.listview)).getExpandableListAdapter();
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// String.valueOf turns a missing key into the text "null" rather than throwing.
			values.add(String.valueOf(((Map<?, ?>) adapter.getGroup(i)).get(key)));
		}
		return values;
	}

	/** The sort button of the list header's column. */
	static View header(Activity base, int column) {
		// The sort header's first child holds one container per column, each with its sort button
		// as first child; column 2 is the amount.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) base.findViewById(R.id.sortheader)).getChildAt(0);
		return ((ViewGroup) buttons.getChildAt(column)).getChildAt(0);
	}

	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		// Calendar.add rolls across month and year ends, so day(-300) lands on the right date;
		// format and Calendar both use the default time zone.
		return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
	}

	static String format(DatePicker date) {
		Calendar c = Calendar.getInstance();
		// The time of day stays as now and only the date is formatted; DatePicker months are
		// zero-based, as Calendar's are.
		c.set(date.getYear(), date.getMonth(), date.getDayOfMonth());
		return new SimpleDateFormat("dd.MM.yyyy").format(c.getTime());
	}
}
