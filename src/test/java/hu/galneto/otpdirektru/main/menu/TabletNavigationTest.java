/*
 * Checks tablet navigation with start(true). In the demo test the landscape menu column opens
 * Change alias by its labels, and rotating to portrait keeps that page and its input shown under a
 * three-item top bar. From there the logo returns to the overview with the menu pane hidden, and
 * Exit leads to the login screen. The server test counts the stub server's open sessions: one
 * after login and none after Exit.
 */
package hu.galneto.otpdirektru.main.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;
import hu.galneto.otpdirektru.main.settings.ChangeAlias;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Navigation on a tablet: the menu column (landscape) and bar (portrait), rotation between them, the logo and Logout. */
@RunWith(AppTestRunner.class)
public class TabletNavigationTest {


	@Test
	public void demoMenuColumnRotationLogoAndLogout() {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));
		// A width above zero shows that the content pane was laid out in landscape.
		assertTrue(base.findViewById(R.id.contentflipper).getWidth() > 0);
		assertTrue(AppDriver.openTabletMenu(base, "Settings", "Change alias") instanceof ChangeAlias);

		AppDriver.rotate(base, "+port");
		LinearLayout bar = (LinearLayout) base.findViewById(R.id.topmenumain);
		// In portrait the menu becomes a bar of three entries, and the third is selected while
		// Change alias stays open.
		assertEquals(3, bar.getChildCount());
		assertTrue(BaseActivityTablet.basePage instanceof ChangeAlias);
		assertTrue(base.findViewById(R.id.editNewAlias).isShown());
		assertTrue(bar.getChildAt(2).isSelected());

		AppDriver.click(base, R.id.logo);
		assertTrue(BaseActivityTablet.basePage instanceof AccountsOverview);
		assertEquals(View.GONE, base.findViewById(R.id.menuflipper).getVisibility());
		assertTrue(base.findViewById(R.id.accounts_list).isShown());

		AppDriver.click(base, R.id.exitButton);
		assertTrue(AppDriver.follow(base) instanceof LoginScreenActivity);
	}

	@Test
	public void serverLogoutEndsSession() {
		BankServer server = AppDriver.server();
		Activity base = AppDriver.serverLogin(AppDriver.start(true), BankServer.LOGIN_ID, server.password());
		assertEquals(BaseActivityTablet.class, base.getClass());
		// The login opens exactly one server session, and Exit closes it before the login screen
		// follows.
		assertEquals(1, server.openSessions());
		AppDriver.click(base, R.id.exitButton);
		assertEquals(0, server.openSessions());
		assertTrue(AppDriver.follow(base) instanceof LoginScreenActivity);
	}
}
