/*
 * Drives the account details page on a phone through AppDriver, with demo data and against the
 * bank server AppDriver runs, and reads results back from the view tree. rows walks the detail
 * table into a caption-to-value map, text asserts a caption is present before reading it, and
 * schedule finds the nested expandable list that holds a loan's repayment schedule. Server tests
 * call reset before logging in. failAccounts is called after login, so the login's account list
 * still loads and only the details query opened next fails.
 */
package hu.galneto.otpdirektru.main.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.MenuMobil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Account details on a phone. */
@RunWith(AppTestRunner.class)
public class AccountDetailsTest {


	@Test
	public void demoCardImageOpensCardDetailsAndBlockedAmounts() {
		// getChildView(0, 0, ..., null, list) builds a fresh view for the first child of the first
		// group, the card, rather than one laid out in the list; clicking its image goes straight
		// to the details page.
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		ExpandableListView list = (ExpandableListView) base.findViewById(R.id.accounts_list);
		View card = AccountsOverviewTest.accounts(base).getChildView(0, 0, false, null, list);
		card.findViewById(R.id.account_list_item_img).performClick();
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof AccountDetails);
		Map<String, TextView> rows = rows(base);
		assertEquals("4000 **** **** 5676", text(rows, "Card number:"));
		assertEquals("50 000.00 RUR", text(rows, "Credit limit:"));
		assertEquals("2 500.00 RUR", text(rows, "Blocked amount:"));

		// Clicking the value view of the blocked-amount row opens a dialog whose list adapter
		// yields maps keyed by blocked_amount_description.
		rows.get("Blocked amount:").performClick();
		AppDriver.idle();
		ListView blocked = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.blocked_amount_list);
		assertEquals(1, blocked.getAdapter().getCount());
		assertEquals("Авторизация: кафе «Полдень»", ((Map<?, ?>) blocked.getAdapter().getItem(0)).get("blocked_amount_description"));
	}

	@Test
	public void demoRowsFollowTheKindOfTheChosenAccount() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		// openMenu(base, 0, 2) reaches the details page, as the assertion confirms; spinner
		// positions then pick 1 the loan, 2 the deposit and 3 the current account.
		assertTrue(AppDriver.openMenu(base, 0, 2) instanceof AccountDetails);
		Spinner spinner = (Spinner) base.findViewById(R.id.accountNumberSelectorSpinner);

		spinner.setSelection(1); // the loan: its rows and the repayment schedule
		AppDriver.idle();
		assertEquals("Loan details", AppDriver.text(base, R.id.account_detail_label));
		assertEquals("600 000.00 RUR", text(rows(base), "Initial amount:"));
		ExpandableListAdapter schedule = schedule(base);
		// The demo loan's schedule has six groups; the fourth, at index 3, carries the status
		// Forthcoming.
		assertEquals(6, schedule.getGroupCount());
		assertEquals("Forthcoming", ((Map<?, ?>) schedule.getGroup(3)).get("schedule_item_status"));

		spinner.setSelection(2); // the deposit
		AppDriver.idle();
		assertEquals("7,5%", text(rows(base), "Deposit interest rate:"));

		spinner.setSelection(3); // the current account
		AppDriver.idle();
		assertEquals("125 430.50 RUR", text(rows(base), "Balance available:"));
	}

	@Test
	public void serverDetailsShowBlockedAmountsAndLoanSchedule() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		assertTrue(AppDriver.openMenu(base, 0, 2) instanceof AccountDetails);
		Spinner spinner = (Spinner) base.findViewById(R.id.accountNumberSelectorSpinner);
		// On the server, position 3 is the current account, whose hold of 2 500.00 RUR sits beside
		// the available balance.
		spinner.setSelection(3);
		AppDriver.idle();
		Map<String, TextView> rows = rows(base);
		assertEquals("2 500.00 RUR", text(rows, "Blocked amount:"));
		assertEquals("149 840.75 RUR", text(rows, "Balance available:"));
		rows.get("Blocked amount:").performClick();
		AppDriver.idle();
		ListView blocked = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.blocked_amount_list);
		assertEquals("Card hold: SUPERMARKET", ((Map<?, ?>) blocked.getAdapter().getItem(0)).get("blocked_amount_description"));
		ShadowDialog.getLatestDialog().findViewById(R.id.blocked_amount_button).performClick();

		spinner.setSelection(1);
		AppDriver.idle();
		// The server's loan has three schedule entries, against six in the demo data.
		assertEquals(3, schedule(base).getGroupCount());
	}

	@Test
	public void serverFailureAlertsAndGoesToMenu() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		// Injected after login: the login's account query has already succeeded, so only the
		// details query fails.
		AppDriver.server().failAccounts();
		AppDriver.openMenu(base, 0, 2);
		Dialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Query of details failed. Please try again later.", shadowOf((android.app.AlertDialog) alert).getMessage());
		((android.app.AlertDialog) alert).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof MenuMobil);
	}

	/** The value views of the detail table by their captions. */
	static Map<String, TextView> rows(Activity base) {
		// LinkedHashMap keeps captions in table order, so the key list printed by text on failure
		// reads as on screen.
		Map<String, TextView> rows = new LinkedHashMap<String, TextView>();
		collect((ViewGroup) base.findViewById(R.id.account_detail_table), rows);
		return rows;
	}

	/**
	 * Depth-first walk: a ViewGroup whose first two children are TextViews counts as a
	 * caption-and-value row and is not searched further; other groups are searched. A repeated
	 * caption keeps the later row. For example, a row with "Card number:" and "4000 **** ****
	 * 5676" adds that caption mapped to the second TextView.
	 */
	private static void collect(ViewGroup group, Map<String, TextView> rows) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() >= 2
					&& ((ViewGroup) child).getChildAt(0) instanceof TextView && ((ViewGroup) child).getChildAt(1) instanceof TextView) {
				rows.put(((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString(), (TextView) ((ViewGroup) child).getChildAt(1));
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child, rows);
			}
		}
	}

	static String text(Map<String, TextView> rows, String caption) {
		// A missing caption fails with every caption found, instead of a NullPointerException on
		// the next line.
		assertTrue(caption + " not in " + rows.keySet(), rows.containsKey(caption));
		return rows.get(caption).getText().toString();
	}

	static ExpandableListAdapter schedule(Activity base) {
		// find returns null when the table holds no ExpandableListView, as for an account without
		// a schedule, and this call then throws NullPointerException.
		return find((ViewGroup) base.findViewById(R.id.account_detail_table)).getExpandableListAdapter();
	}

	/**
	 * Depth-first search for the first ExpandableListView below group, checking each child before
	 * descending into it; returns null when there is none.
	 */
	private static ExpandableListView find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ExpandableListView) {
				return (ExpandableListView) child;
			}
			// A subtree that holds a match is searched twice, once to test and once to return the
			// result.
			if (child instanceof ViewGroup && find((ViewGroup) child) != null) {
				return find((ViewGroup) child);
			}
		}
		return null;
	}
}
