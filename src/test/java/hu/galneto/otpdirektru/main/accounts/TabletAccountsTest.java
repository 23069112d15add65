/*
 * Robolectric tests, run under AppTestRunner, of the tablet build's accounts flows after a demo or
 * server login started with AppDriver.start(true). clickRowButton finds the accounts-list row
 * whose adapter data holds a given account number, builds that row's view and clicks one of its
 * buttons. The checks read static state that the app shares across screens:
 * BaseActivityTablet.basePage for the page shown, and StartupActivity.selectedAccount for the
 * account the page works on. historyRows counts the groups of the history list, so the tests can
 * see it fill without leaving the page. Between row clicks the logo is clicked before the next row
 * is looked up.
 */
package hu.galneto.otpdirektru.main.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;
import hu.galneto.otpdirektru.threestep.ThreeStepPageTemplate;
import hu.galneto.otpdirektru.threestep.threestepUtil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/**
 * The accounts on a tablet: the row buttons of the accounts list (accountlistButtonClick) open the
 * page for that row's account, the history fills in place, and the details come from the menu
 * column.
 */
@RunWith(AppTestRunner.class)
public class TabletAccountsTest {


	@Test
	public void demoRowButtonsOpenPagesForTheirAccount() {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));

		// The history button selects its row's account and opens AccountHistory before any query
		// is run.
		clickRowButton(base, "42301810200000000404", R.id.account_list_item_history);
		assertTrue(BaseActivityTablet.basePage instanceof AccountHistory);
		assertEquals("42301810200000000404", StartupActivity.selectedAccount.getAccountNumber());
		// Running the query keeps the same page type, and the rows appear in the list on that
		// page.
		AppDriver.click(base, R.id.doButton);
		assertTrue(BaseActivityTablet.basePage instanceof AccountHistory);
		assertTrue(historyRows(base) > 0);

		AppDriver.click(base, R.id.logo);
		clickRowButton(base, "45507810300000000505", R.id.account_list_item_monetary);
		assertTrue(BaseActivityTablet.basePage instanceof MonetaryInformation);
		// The monetary page counts as filled when its info table has at least one child row.
		assertTrue(((LinearLayout) base.findViewById(R.id.account_monetary_info_table)).getChildCount() > 0);

		AppDriver.click(base, R.id.logo);
		clickRowButton(base, "40817810500000000101", R.id.account_list_item_transfer);
		// The transfer button opens a three-step form of type SERVICEPAYMENT with the row's
		// account already selected.
		assertEquals(threestepUtil.FormType.SERVICEPAYMENT, BaseActivityTablet.basePage.getFormType());
		assertTrue(BaseActivityTablet.basePage instanceof ThreeStepPageTemplate);
		assertEquals("40817810500000000101", StartupActivity.selectedAccount.getAccountNumber());
	}

	@Test
	public void demoAccountChangeReloadsHistoryInPlace() {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));
		// The menu is reached through its English labels, the column title first and then the
		// entry.
		AppDriver.openTabletMenu(base, "Queries", "Account history");
		Spinner accounts = (Spinner) base.findViewById(R.id.accountNumberSelectorSpinner);
		AppDriver.click(base, R.id.accountSelectorButton);
		// Spinner has no public way to ask whether its popup is open, so the private field mPopup
		// and its isShowing method are read by reflection; this ties the check to the platform's
		// internal field name.
		assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(accounts, "mPopup"), "isShowing"));
		// Choosing the last entry is enough to reload the history: doButton is not clicked again,
		// yet rows are expected after idling. In the demo data that last entry is account
		// 40817810800000000202.
		accounts.setSelection(accounts.getCount() - 1);
		AppDriver.idle();
		assertEquals("40817810800000000202", StartupActivity.selectedAccount.getAccountNumber());
		assertTrue(historyRows(base) > 0);
	}

	@Test
	public void demoDetailsFromMenuShowLoanScheduleTable() {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));
		clickRowButton(base, "45507810300000000505", R.id.account_list_item_monetary);
		// openTabletMenu returns the page it opened, and the account chosen by the earlier row
		// click stays selected.
		assertTrue(AppDriver.openTabletMenu(base, "Queries", "Account details") instanceof AccountDetails);
		assertEquals("45507810300000000505", StartupActivity.selectedAccount.getAccountNumber());
		assertNotNull(base.findViewById(R.id.schedule_item_monthfee));
		// the header names the interest column over the interest of the first instalment
		ViewGroup header = (ViewGroup) AppDriver.findTextView(base, "Pay date").getParent();
		assertEquals("Monthly percent", ((TextView) header.getChildAt(1)).getText().toString());
		// The expected amount includes the thousands separator (a space), the two decimals and the
		// currency code, as the schedule shows them.
		assertEquals("4 220.20 RUR", AppDriver.text(base, R.id.schedule_item_payment));
	}

	@Test
	public void serverHistoryButtonShowsHistoryInPlace() {
		BankServer server = AppDriver.server();
		Activity base = AppDriver.serverLogin(AppDriver.start(true), BankServer.LOGIN_ID, server.password());
		ExpandableListAdapter rows = ((ExpandableListView) base.findViewById(R.id.accounts_list)).getExpandableListAdapter();
		// Server data carries no fixed account numbers, so the first child of the first group
		// supplies the account to click.
		String first = (String) ((Map<?, ?>) rows.getChild(0, 0)).get("account_list_item_accountnumber");
		clickRowButton(base, first, R.id.account_list_item_history);
		assertTrue(BaseActivityTablet.basePage instanceof AccountHistory);
		// A range is chosen through AppDriver before the query, since the server path is not run
		// with the page's initial range.
		AppDriver.chooseRange(base, 1);
		AppDriver.click(base, R.id.doButton);
		assertTrue(historyRows(base) > 0);
	}

	/** Builds the accounts list row shown for this account number and clicks one of its buttons. */
	private static void clickRowButton(Activity base, String accountNumber, int button) {
		// Groups and then their children are scanned in order, and the first row whose number
		// matches is used.
		ExpandableListView list = (ExpandableListView) base.findViewById(R.id.accounts_list);
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		for (int g = 0; g < rows.getGroupCount(); g++) {
			for (int c = 0; c < rows.getChildrenCount(g); c++) {
				if (accountNumber.equals(((Map<?, ?>) rows.getChild(g, c)).get("account_list_item_accountnumber"))) {
					// A null convertView makes the adapter build a fresh row view, so the click
					// reaches whatever listener the adapter attaches to that button.
					rows.getChildView(g, c, false, null, list).findViewById(button).performClick();
					// Idling runs the work the click posted before the caller checks the page.
					AppDriver.idle();
					return;
				}
			}
		}
		// An account number with no row fails the test and names the number.
		throw new AssertionError("no row for " + accountNumber);
	}

	private static int historyRows(Activity base) {
		ExpandableListAdapter history = ((ExpandableListView) base.findViewById(R.id.listview)).getExpandableListAdapter();
		// The history list has no adapter until a query has filled it, and that case counts as
		// zero rows.
		return history == null ? 0 : history.getGroupCount();
	}
}
