/*
 * Checks the tablet's transaction search, where the list fills in place below the form and
 * basePage stays TransactionForm. The search helper opens the form from the top bar, picks range
 * item 1, runs the search and returns the list view. The demo test counts six groups and presses
 * Repeat on one row through TransactionCheckTest.row. It then checks that the own-account transfer
 * form, its selected menu label and its amount survive a rotation. The server test resets the
 * server and reads one transaction's status from the adapter's group data.
 */
package hu.galneto.otpdirektru.main.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ExpandableListView;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;
import hu.galneto.otpdirektru.threestep.threestepUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Transaction check on a tablet: the transactions button, the list in place under the form, and Repeat, kept over a rotation. */
@RunWith(AppTestRunner.class)
public class TabletTransactionCheckTest {


	@Test
	public void demoListInPlaceAndRepeatKeptOverRotation() {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));
		ExpandableListView list = search(base);
		// The demo data gives the same six groups as on a phone.
		assertEquals(6, list.getExpandableListAdapter().getGroupCount());

		TransactionCheckTest.row(base, "7000101").findViewById(R.id.transactions_button_repeat).performClick();
		AppDriver.idle();
		assertEquals(threestepUtil.FormType.INTRACLIENT, BaseActivityTablet.basePage.getFormType());
		assertTrue(AppDriver.findTextView(base, "Transfer between own accounts").isSelected());
		// The form type and the carried amount are checked again after the rotation, so the
		// repeated data must survive the activity being recreated.
		AppDriver.rotate(base, "+port");
		assertEquals(threestepUtil.FormType.INTRACLIENT, BaseActivityTablet.basePage.getFormType());
		assertEquals("5000.00", AppDriver.text(base, R.id.amountEditText));
	}

	@Test
	public void serverListInPlace() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(true), "demo1", "secret123");
		ExpandableListView list = search(base);
		assertEquals("Successful", TransactionCheckTest.group(list, "999001").get("group_transaction_status"));
	}

	/** The transactions button of the top bar, "last week", then the search button: the list fills under the form. */
	private static ExpandableListView search(Activity base) {
		AppDriver.click(base, R.id.transactionsButton);
		assertTrue(BaseActivityTablet.basePage instanceof TransactionForm);
		AppDriver.chooseRange(base, 1);
		AppDriver.click(base, R.id.doButton);
		// On a phone the search replaces the form with TransactionList; here basePage must still
		// be the form after the search.
		assertTrue(BaseActivityTablet.basePage instanceof TransactionForm);
		return (ExpandableListView) base.findViewById(R.id.listview);
	}
}
