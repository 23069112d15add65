/*
 * Walks the phone's page navigation once after a demo login and once after a server login, both
 * started with start(false). navigate checks the static BaseActivityMobil.basePage after each
 * step, and each step starts from the page the previous one left, so the order of the steps
 * matters. It goes from the options menu to the menu page and back to the same overview object,
 * then to the operations menu and a transfer form in it, then back and to the logo. Back on the
 * overview then raises a logout confirm: No keeps the overview, and Yes opens the login screen and
 * clears basePage.
 */
package hu.galneto.otpdirektru.main.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;
import hu.galneto.otpdirektru.util.GUIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Navigation on the phone: the options menu (menu; operations and a transfer form from it), the
 * logo, Back on a page and Back on the overview with its confirm dialog, which logs out on Yes.
 */
@RunWith(AppTestRunner.class)
public class NavigationTest {

	@Test
	public void demoNavigation() {
		navigate(AppDriver.demoLogin(AppDriver.start(false)));
	}

	@Test
	public void serverNavigation() {
		// The server login uses the password the stub server reports, not a fixed constant.
		BankServer server = AppDriver.server();
		navigate(AppDriver.serverLogin(AppDriver.start(false), BankServer.LOGIN_ID, server.password()));
	}

	private static void navigate(Activity base) {
		// Keeps the overview object so later assertSame checks prove that Back and the logo return
		// to this same page instance rather than to a new one.
		BasePage overview = BaseActivityMobil.basePage;
		assertTrue(overview instanceof AccountsOverview);

		shadowOf(base).clickMenuItem(R.id.menu);
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof MenuMobil);
		ExpandableListView list = (ExpandableListView) base.findViewById(R.id.menu_list);
		// The menu page has one group per entry of StartupActivity.menu, and its first group is
		// already expanded when it opens.
		assertEquals(StartupActivity.menu.size(), list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.isGroupExpanded(0));
		assertEquals(GUIUtil.getValue("mobilalkalmazas.ui.accounts.main.title", null), AppDriver.text(base, R.id.menu_accounts_list));

		back(base);
		assertSame(overview, BaseActivityMobil.basePage);
		assertTrue(base.findViewById(R.id.accounts_list) != null);

		shadowOf(base).clickMenuItem(R.id.operations);
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof MenuMobil);
		list = (ExpandableListView) base.findViewById(R.id.menu_list);
		// The operations view has its own group list, and its first group holds as many children
		// as menu entry 1 has submenus.
		assertEquals(StartupActivity.operationsmenu.size(), list.getExpandableListAdapter().getGroupCount());
		assertEquals(StartupActivity.menu.get(1).getSubMenus().size(), list.getExpandableListAdapter().getChildrenCount(0));
		assertTrue(list.isGroupExpanded(0));
		assertEquals(GUIUtil.getValue("mobilalkalmazas.ui.menu.transfers", null), AppDriver.text(base, R.id.menu_accounts_list));

		// Turns the packed position of group 0, child 2 into a flat list position and clicks it,
		// which opens the third transfer submenu that the next line takes from menu entry 1.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 2)), 0);
		AppDriver.idle();
		Menu transfer = StartupActivity.menu.get(1).getSubMenus().get(2);
		// menuMap, keyed by menu id, holds the page object that this click has to bring up.
		assertSame(StartupActivity.menuMap.get(transfer.getId()), BaseActivityMobil.basePage);
		// Back from the transfer form returns to the operations menu, which still shows the
		// transfers title.
		back(base);
		assertTrue(BaseActivityMobil.basePage instanceof MenuMobil);
		assertEquals(GUIUtil.getValue("mobilalkalmazas.ui.menu.transfers", null), AppDriver.text(base, R.id.menu_accounts_list));

		AppDriver.click(base, R.id.logo);
		assertSame(overview, BaseActivityMobil.basePage);
		assertTrue(base.findViewById(R.id.accounts_list) != null);

		// Back on the overview does not leave at once; it shows the logout confirm dialog.
		back(base);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GUIUtil.getValue("mobilalkalmazas.ui.android.confirmLogout", null), String.valueOf(shadowOf(confirm).getMessage()));
		// The negative button keeps the overview and starts no activity.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertSame(overview, BaseActivityMobil.basePage);
		assertNull(shadowOf(base).peekNextStartedActivity());

		back(base);
		// The positive button logs out: the login screen follows and basePage becomes null.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginScreenActivity.class, AppDriver.follow(base).getClass());
		assertNull(BaseActivityMobil.basePage);
	}

	private static void back(Activity base) {
		// Sends only the key-down event of Back, then idles so its effects are done before the
		// caller asserts.
		base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
	}
}
