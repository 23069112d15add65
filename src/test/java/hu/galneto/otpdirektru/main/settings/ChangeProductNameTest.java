/*
 * Tests the phone's product name change, which runs in three steps: edit, Next to review, and
 * Confirm to show the result. rows picks out the children of the form that hold an editable name
 * field, so header or message children are skipped. rename names the first account, checks the
 * review and the success message, and then reads the overview through overviewNames, which gathers
 * the name of every account child in the overview list. The server test logs in again to see that
 * the name was kept.
 */
package hu.galneto.otpdirektru.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Settings, product names in three steps (phone). */
@RunWith(AppTestRunner.class)
public class ChangeProductNameTest {


	/** The account rows of the form, in display order. */
	private static List<View> rows(Activity base) {
		List<View> rows = new ArrayList<>();
		ViewGroup list = (ViewGroup) base.findViewById(R.id.change_productname_layout);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only children that contain the editable name field count as account rows.
			if (list.getChildAt(i).findViewById(R.id.product_item_accountnewname) != null) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static void name(View row, String name) {
		((EditText) row.findViewById(R.id.product_item_accountnewname)).setText(name);
	}

	private static String rowError(View row) {
		return row.findViewById(R.id.product_item_errorlayout).getVisibility() == View.VISIBLE
				? ((TextView) row.findViewById(R.id.product_item_errortext)).getText().toString() : "";
	}

	/** Names the first account, confirms, and checks the result and the overview's account names. */
	private static void rename(Activity base, String newName) {
		AppDriver.openMenu(base, 2, 2);
		name(rows(base).get(0), newName);
		AppDriver.click(base, R.id.nextbutton);
		// On the review step the typed name shows in the read-only field of the same row.
		assertEquals(newName, ((TextView) rows(base).get(0).findViewById(R.id.product_item_accountnewname2)).getText().toString());
		AppDriver.click(base, R.id.confirmbutton);
		assertEquals(GUIUtil.getValue("mobilalkalmazas.mw.SIKER", null), AppDriver.text(base, R.id.resultMessage));
		// The logo leads back to the overview, whose rebuilt list must carry the new name.
		AppDriver.click(base, R.id.logo);
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
		// The collected names are the assertion message, so a failure shows what the overview
		// held.
		assertTrue(overviewNames(base) + "", overviewNames(base).contains(newName));
	}

	private static List<Object> overviewNames(Activity base) {
		ExpandableListAdapter adapter = ((ExpandableListView) base.findViewById(R.id.accounts_list)).getExpandableListAdapter();
		List<Object> names = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Each child of the overview adapter is a Map, and the account name is read under
				// its "account_list_item_name" key.
				names.add(((Map<?, ?>) adapter.getChild(g, c)).get("account_list_item_name"));
			}
		}
		return names;
	}

	@Test
	public void demoRenameShownInOverview() {
		rename(AppDriver.demoLogin(AppDriver.start(false)), "Holiday fund");
	}

	@Test
	public void invalidCharacterAndEmptyForm() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 2, 2);
		// Next with no name typed leaves the form on step one and puts the empty-form message in
		// its first child.
		AppDriver.click(base, R.id.nextbutton);
		assertEquals(GUIUtil.getValue("mobilalkalmazas.ui.error.empty_form", null),
				((TextView) ((ViewGroup) base.findViewById(R.id.change_productname_layout)).getChildAt(0)).getText().toString());
		String invalid = GUIUtil.getValue("mw.ERVENYTELENKARAKTER", null);
		// Each of <, >, = and the two parentheses is rejected on its own, tried on the second row.
		for (String bad : new String[] {"a<b", "a>b", "a=b", "(ab", "ab)"}) {
			name(rows(base).get(1), bad);
			AppDriver.click(base, R.id.nextbutton);
			assertEquals(bad, invalid, rowError(rows(base).get(1)));
			// The first row, left empty, gets no error and keeps its edit field, so the form is
			// still on the edit step.
			assertEquals("", rowError(rows(base).get(0)));
			assertTrue(rows(base).get(0).findViewById(R.id.product_item_accountnewname).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void serverRenameKeptByServer() {
		BankServer server = AppDriver.server();
		// The reset runs before this login so the shared stub server starts from its reset state.
		server.reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), BankServer.LOGIN_ID, BankServer.PASSWORD);
		rename(base, "Rainy day");
		// the server keeps the name: the next login's accounts carry it
		base = AppDriver.serverLogin(AppDriver.logout(base), BankServer.LOGIN_ID, BankServer.PASSWORD);
		assertTrue(overviewNames(base).contains("Rainy day"));
	}
}
