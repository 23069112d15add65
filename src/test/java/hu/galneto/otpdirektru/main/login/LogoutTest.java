/*
 * Logout tests for the demo and the server login. Each records the page shown after login, then
 * logout clicks the options menu's exit item. It checks that the next intent opens
 * LoginScreenActivity with FLAG_ACTIVITY_CLEAR_TOP, that the base activity finishes, and that the
 * session data, the account cache, the Identity login flag and the static basePage are all
 * cleared. After logging in again, assertNewOverview requires an AccountsOverview that is a
 * different object from the one before, with the session data filled once more.
 */
package hu.galneto.otpdirektru.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.BasePage;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The options menu's logout ends the session and returns to the login screen; the next login starts afresh. */
@RunWith(AppTestRunner.class)
public class LogoutTest {

	@Test
	public void demoLogoutAndLoginAgain() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		BasePage page = BaseActivityMobil.basePage;
		LoginScreenActivity login = logout(base);
		assertNewOverview(AppDriver.demoLogin(login), page);
	}

	@Test
	public void serverLogoutClosesSessionAndLoginAgain() {
		BankServer server = AppDriver.server();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), BankServer.LOGIN_ID, server.password());
		BasePage page = BaseActivityMobil.basePage;
		int open = server.openSessions();
		LoginScreenActivity login = logout(base);
		// The server counts open sessions, and logging out must close exactly the one this login
		// opened.
		assertEquals(open - 1, server.openSessions());
		assertNewOverview(AppDriver.serverLogin(login, BankServer.LOGIN_ID, server.password()), page);
	}

	private static LoginScreenActivity logout(Activity base) {
		shadowOf(base).clickMenuItem(R.id.exit);
		AppDriver.idle();
		Intent next = shadowOf(base).peekNextStartedActivity();
		assertEquals(LoginScreenActivity.class.getName(), next.getComponent().getClassName());
		// Masking with the flag bit requires CLEAR_TOP to be set, whatever other flags the intent
		// carries.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(base.isFinishing());
		assertNull(Session.getBejelentkezesiAdatok());
		assertNull(Session.getSzamlakFromCache());
		assertFalse(Identity.isLoggedIn());
		assertNull(BaseActivityMobil.basePage);
		// The login screen that the logout started is returned for the next login.
		return (LoginScreenActivity) AppDriver.follow(base);
	}

	private static void assertNewOverview(Activity base, BasePage before) {
		assertEquals(BaseActivityMobil.class, base.getClass());
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
		// The comparison is by identity, so a reused page object fails even if it shows the same
		// data.
		assertNotSame(before, BaseActivityMobil.basePage);
		assertTrue(Session.getBejelentkezesiAdatok() != null);
		assertTrue(Session.getSzamlakFromCache() != null);
	}
}
