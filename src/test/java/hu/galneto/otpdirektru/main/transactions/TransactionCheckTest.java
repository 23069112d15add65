/*
 * Checks the phone's transaction list in demo mode and supplies the static helpers the server and
 * tablet tests reuse. openList walks menu, range dialog and search to the list view. group, state
 * and idOfState read the adapter's parallel group and child data, matching a transaction by the id
 * in its group's first child map. row expands a group and finds its drawn child row by the tag on
 * the confirm button. assertButtons, resend and okAlert check the row buttons and the alerts they
 * raise. The helpers need the list open on base and throw AssertionError when an id or state is
 * not found.
 */
package hu.galneto.otpdirektru.main.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.customGUI.BaseSortableListAdapter;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.threestep.ThreeStepPageTemplate;
import hu.galneto.otpdirektru.threestep.threestepUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Transaction check on a phone in demo mode: transaction check form, list, and the row buttons Confirm, Resend, Repeat. */
@RunWith(AppTestRunner.class)
public class TransactionCheckTest {

	/**
	 * Status texts as the adapter's group data holds them under group_queryhistory_status.
	 */
	static final String WAITING = "Waiting for confirmation", DONE = "Successful";

	@Test
	public void demoListShowsStatesDetailsAndTheButtonsEachRowAllows() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		ExpandableListView list = openList(base);
		assertEquals(6, list.getExpandableListAdapter().getGroupCount());

		// In the demo data 7000101 waits and offers confirm, resend and repeat, 7000102 succeeded
		// and offers only repeat, and 7000106 is in progress and offers none.
		View waiting = row(base, "7000101");
		assertEquals(WAITING, state(list, "7000101"));
		assertEquals("40817810800000000202", text(waiting, R.id.child_history_value3));
		assertEquals("Transfer between own accounts", text(waiting, R.id.child_history_value4));
		assertButtons(waiting, true, true, true);
		assertEquals("Resend SMS (4)", text(waiting, R.id.transactions_button_resend));
		assertEquals(DONE, state(list, "7000102"));
		assertButtons(row(base, "7000102"), false, false, true);
		assertEquals("In progress", state(list, "7000106"));
		assertButtons(row(base, "7000106"), false, false, false);
	}

	@Test
	public void demoConfirmApprovesAndReloadsTheList() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		ExpandableListView list = openList(base);
		// The old adapter is kept to show that confirming reloads the list with a new adapter
		// instead of changing the old one.
		Object before = list.getExpandableListAdapter();
		row(base, "7000101").findViewById(R.id.transactions_button_confirm).performClick();
		AppDriver.idle();
		// Demo mode accepts the SMS dialog with null as code.
		AppDriver.confirmSms(null);
		okAlert("Success confirmation.");
		assertNotSame(before, list.getExpandableListAdapter());
		assertEquals(6, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void demoResendCountsTheResendsLeft() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		openList(base);
		resend(base, "7000101", "SMS send successfully.");
		// Before the resend this row's label reads "Resend SMS (4)"; after one resend it reads
		// "Resend (4)".
		assertEquals("Resend (4)", text(row(base, "7000101"), R.id.transactions_button_resend));
	}

	@Test
	public void demoRepeatOpensTheTransferFormFilledIn() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		openList(base);
		row(base, "7000101").findViewById(R.id.transactions_button_repeat).performClick();
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof ThreeStepPageTemplate);
		assertEquals(threestepUtil.FormType.INTRACLIENT, BaseActivityMobil.basePage.getFormType());
		assertEquals("5000.00", AppDriver.text(base, R.id.amountEditText));
	}

	/** Menu -> transaction check, "last week" from the range dialog, then the search button. */
	static ExpandableListView openList(Activity base) {
		assertTrue(AppDriver.openMenu(base, 0, 3) instanceof TransactionForm);
		// the slider works out its dates when first drawn, as on a device before the user can tap
		View slider = base.findViewById(R.id.date_range_slider);
		slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
		// A single ACTION_UP at 0,0 on the range spinner opens its choice dialog, which is then
		// read back as the latest alert dialog.
		base.findViewById(R.id.queries_range_spinner).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AppDriver.idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		AppDriver.idle();
		SimpleDateFormat day = new SimpleDateFormat("dd.MM.yyyy");
		day.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The expected start is now minus 7 × 86 400 000 ms = 604 800 000 ms, formatted as a UTC
		// day, so choice 1 must set the start date exactly seven days back.
		assertEquals(day.format(new Date(System.currentTimeMillis() - 7 * 86400000L)), AppDriver.text(base, R.id.startdate));
		AppDriver.click(base, R.id.doButton);
		assertTrue(BaseActivityMobil.basePage instanceof TransactionList);
		return (ExpandableListView) base.findViewById(R.id.listview);
	}

	/**
	 * Group and child data are parallel lists by group position, and each group's first child map
	 * carries the transaction id; the scan returns the first match.
	 */
	static java.util.Map<String, Object> group(ExpandableListView list, String id) {
		BaseSortableListAdapter adapter = (BaseSortableListAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (id.equals(adapter.getmChildData().get(g).get(0).get("id"))) {
				return adapter.getmGroupData().get(g);
			}
		}
		throw new AssertionError("no transaction " + id);
	}

	static String state(ExpandableListView list, String id) {
		return (String) group(list, id).get("group_queryhistory_status");
	}

	static String idOfState(ExpandableListView list, String state) {
		BaseSortableListAdapter adapter = (BaseSortableListAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (state.equals(adapter.getmGroupData().get(g).get("group_queryhistory_status"))) {
				return (String) adapter.getmChildData().get(g).get(0).get("id");
			}
		}
		throw new AssertionError("no transaction " + state);
	}

	/** Taps the transaction's row open and returns its details with the buttons. */
	static View row(Activity base, String id) {
		ExpandableListView list = (ExpandableListView) base.findViewById(R.id.listview);
		BaseSortableListAdapter adapter = (BaseSortableListAdapter) list.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			if (id.equals(adapter.getmChildData().get(g).get(0).get("id"))) {
				if (!list.isGroupExpanded(g)) {
					list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
				}
				list.setSelectedGroup(g);
				AppDriver.idle();
			}
		}
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(R.id.transactions_button_confirm);
			if (v != null && id.equals(v.getTag())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + id);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Cancel must be hidden on every row; each assertion names the button, so a failure says which
	 * one differs.
	 */
	static void assertButtons(View row, boolean confirm, boolean resend, boolean repeat) {
		assertEquals("confirm", confirm, row.findViewById(R.id.transactions_button_confirm).getVisibility() == View.VISIBLE);
		assertEquals("cancel", false, row.findViewById(R.id.transactions_button_cancel).getVisibility() == View.VISIBLE);
		assertEquals("resend", resend, row.findViewById(R.id.transactions_button_resend).getVisibility() == View.VISIBLE);
		assertEquals("repeat", repeat, row.findViewById(R.id.transactions_button_repeat).getVisibility() == View.VISIBLE);
	}

	/** Resend answers from a worker thread: waits for its alert, checks it and presses OK. */
	static void resend(Activity base, String id, String message) {
		Dialog before = ShadowDialog.getLatestDialog();
		row(base, id).findViewById(R.id.transactions_button_resend).performClick();
		long end = System.currentTimeMillis() + 15000;
		Dialog d = before;
		while (d == before || d instanceof ProgressDialog) {
			assertTrue("no answer to resend", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			AppDriver.idle();
			d = ShadowDialog.getLatestDialog();
		}
		okAlert(message);
	}

	/** Checks the message of the alert shown last and presses its button. */
	static void okAlert(String message) {
		// The cast fails with ClassCastException if the latest dialog is not an AlertDialog, such
		// as a progress dialog still showing.
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(alert);
		assertEquals(message, shadowOf(alert).getMessage().toString());
		// The alerts carry their single button either as negative or positive: the negative one is
		// used when present and visible, else the positive one; if that is also absent, ok is null
		// and performClick throws NullPointerException.
		Button ok = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
		if (ok == null || ok.getVisibility() != View.VISIBLE) {
			ok = alert.getButton(AlertDialog.BUTTON_POSITIVE);
		}
		ok.performClick();
		AppDriver.idle();
	}
}
