/*
 * Checks the accounts overview on a phone: the grouped account list, the account spinner and the
 * last-transactions list under it, with demo data and with the bank server. Rows are read by
 * building each child view from AccountAdapter and reading its four text fields, and groups reads
 * the "group" entry of each group map. The server test sends a transfer straight through the
 * communication instance, confirms it with the SMS code the server recorded, refreshes the
 * overview through the logo and checks the new balance. accounts is also used by
 * AccountDetailsTest.
 */
package hu.galneto.otpdirektru.main.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_029INTRACLIENT;
import hu.galneto.otpdirektru.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The accounts overview on a phone. */
@RunWith(AppTestRunner.class)
public class AccountsOverviewTest {


	@Test
	public void demoOverviewGroupsAccountsAndShowsLastTransactionsOfChosenAccount() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AccountAdapter accounts = accounts(base);
		assertEquals(Arrays.asList("Cards", "Loans", "Deposits", "Current accounts", "Unavailable accounts"), groups(accounts));
		assertEquals(Arrays.asList("Дебетовая карта", "4000 **** **** 5676", "33 100.00", "RUR"), row(base, 0, 0));
		assertEquals(Arrays.asList("Зарплатный счёт", "40817810800000000202", "48 210.00", "RUR"), row(base, 3, 1));
		// an unavailable account shows its number only
		assertEquals(Arrays.asList("", "40817810600000000606", "", ""), row(base, 4, 0));

		// the spinner offers the five available accounts; the first is chosen and its last transactions shown
		Spinner spinner = (Spinner) base.findViewById(R.id.accountNumberSelectorSpinner);
		assertEquals(5, spinner.getCount());
		// Before any choice the first available account, the card, is selected.
		assertEquals("CardItem", StartupActivity.selectedAccount.getClassName());
		assertEquals("Кафе «Полдень»", lastTransactions(base).get(0));

		// Position 3 selects the account ending 0101, whose last transactions include the November
		// salary.
		spinner.setSelection(3);
		AppDriver.idle();
		assertEquals("40817810500000000101", StartupActivity.selectedAccount.getAccountNumber());
		assertTrue(lastTransactions(base).contains("Заработная плата за ноябрь"));
	}

	@Test
	public void secondTapOnRowOpensItsHistory() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		View row = accounts(base).getChildView(3, 1, false, null, (ExpandableListView) base.findViewById(R.id.accounts_list));
		// Two taps 50 ms apart count as a second tap and open that account's history; the 500 ms
		// idle lets work posted with a delay run.
		tap(row);
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		tap(row);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(BaseActivityMobil.basePage instanceof AccountHistory);
		// The tapped row, group 3 child 1, becomes the selected account.
		assertEquals("40817810800000000202", StartupActivity.selectedAccount.getAccountNumber());
	}

	@Test
	public void serverBalancesAndHistoryFollowATransfer() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		// The server returns no unavailable accounts, so only four groups appear.
		assertEquals(Arrays.asList("Cards", "Loans", "Deposits", "Current accounts"), groups(accounts(base)));
		assertEquals(Arrays.asList("Current account RUR", "40817810500000000001", "149 840.75", "RUR"), row(base, 3, 0));
		assertEquals(Arrays.asList("Savings account RUR", "40817810500000000002", "35 000.50", "RUR"), row(base, 3, 1));

		// a transfer between own accounts, approved by SMS, as the transfer forms send it
		Input_029INTRACLIENT transfer = new Input_029INTRACLIENT("1000,00", "40817810500000000001", "40817810500000000002", null);
		transfer.setAllOther("Share of rent", "en");
		// The confirmation has to follow this call, since lastSmsCode reads the code the server
		// issued for it.
		OTPCommunicationFactory.communicationInstance().call_029INTRACLIENT(transfer);
		OTPCommunicationFactory.communicationInstance().call_JOVAHAGYASKULDES(
				new Input_JOVAHAGYASKULDES(AppDriver.server().lastSmsCode(), false));
		// A wall-clock wait rather than a looper idle, so work on other threads can progress.
		sleep(200); // the user reads the result; the account list is refreshed meanwhile

		((BaseActivityMobil) base).logoClicked(null);
		AppDriver.idle();
		assertEquals(Arrays.asList("Savings account RUR", "40817810500000000002", "34 000.50", "RUR"), row(base, 3, 1));
		Spinner spinner = (Spinner) base.findViewById(R.id.accountNumberSelectorSpinner);
		// On the server, position 4 is the account ending 0002, and its last transactions carry
		// the narrative set with setAllOther.
		spinner.setSelection(4);
		AppDriver.idle();
		assertEquals("40817810500000000002", StartupActivity.selectedAccount.getAccountNumber());
		assertTrue(lastTransactions(base).toString(), lastTransactions(base).contains("Share of rent"));
	}

	@Test
	public void serverAlertsWhenQueryFailsOrNoAccountIsActive() {
		AppDriver.server().reset();
		// Injected before login, so the login's own account query fails; AccountDetailsTest
		// injects it after login instead.
		AppDriver.server().failAccounts();
		AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		assertEquals("The account query failed!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		AppDriver.server().reset();
		AppDriver.server().closeAccounts();
		AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		assertEquals("You have no accounts to view and create operations.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static AccountAdapter accounts(Activity base) {
		// Assumes the list's adapter is an AccountAdapter; any other adapter throws
		// ClassCastException.
		return (AccountAdapter) ((ExpandableListView) base.findViewById(R.id.accounts_list)).getExpandableListAdapter();
	}

	static List<Object> groups(AccountAdapter adapter) {
		List<Object> names = new ArrayList<Object>();
		for (Map<String, ?> group : adapter.getGroupData()) {
			names.add(group.get("group"));
		}
		return names;
	}

	/** Name, number, balance and currency as the row of the list shows them. */
	static List<String> row(Activity base, int group, int child) {
		ExpandableListView list = (ExpandableListView) base.findViewById(R.id.accounts_list);
		// A null convertView makes the adapter inflate a new row instead of reusing one.
		View row = accounts(base).getChildView(group, child, false, null, list);
		List<String> texts = new ArrayList<String>();
		for (int id : new int[] { R.id.account_list_item_name, R.id.account_list_item_accountnumber,
				R.id.account_list_item_balance, R.id.account_list_item_accountcurrency }) {
			texts.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** Descriptions in the last-transactions list under the accounts. */
	static List<String> lastTransactions(Activity base) {
		ExpandableListAdapter adapter = ((ExpandableListView) base.findViewById(R.id.listview)).getExpandableListAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// A missing description shows as "null" through String.valueOf rather than throwing.
			texts.add(String.valueOf(((Map<?, ?>) adapter.getGroup(i)).get("group_queryhistory_kozlemeny")));
		}
		return texts;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt fails the test as an AssertionError instead of letting it continue
			// after a shortened wait.
			throw new AssertionError(e);
		}
	}

	static void tap(View view) {
		// ACTION_DOWN then ACTION_UP at (1, 1), with no idling, so the caller sets the gap between
		// taps with idleMainLooper.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
