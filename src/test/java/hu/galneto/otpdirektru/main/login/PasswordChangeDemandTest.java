/*
 * With the server set to demand a password change, login lands on ChangePassword, and neither the
 * menu item nor Back leaves it; the demand is turned off in finally, so other logins against the
 * same server are not sent to this page.
 */
package hu.galneto.otpdirektru.main.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.settings.ChangePassword;

import org.junit.Test;
import org.junit.runner.RunWith;

/** When the server demands a new password, the login ends on the password page, menu and Back off. */
@RunWith(AppTestRunner.class)
public class PasswordChangeDemandTest {

	@Test
	public void demandedPasswordChangeShowsOnlyThePasswordPage() {
		BankServer server = AppDriver.server();
		server.requirePasswordChange(true);
		try {
			Activity base = AppDriver.serverLogin(AppDriver.start(false), BankServer.LOGIN_ID, server.password());
			assertTrue(BaseActivityMobil.basePage instanceof ChangePassword);
			// The menu item is clicked and then Back is sent, and basePage must still be
			// ChangePassword after both.
			shadowOf(base).clickMenuItem(R.id.menu);
			base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AppDriver.idle();
			assertTrue(BaseActivityMobil.basePage instanceof ChangePassword);
		} finally {
			server.requirePasswordChange(false);
		}
	}
}
