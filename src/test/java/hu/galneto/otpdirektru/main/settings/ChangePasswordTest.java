/*
 * Tests the phone's change password page. type fills the old password and both new fields and then
 * presses the button. error reads an error text only while its row is visible and returns ""
 * otherwise, so one assertion can check either a message or no error. acceptSuccess closes the
 * success alert and expects the overview. The tests cover a demo change, the password rules and a
 * mismatch, and a server that forces a change at login, after which only the new password logs in.
 */
package hu.galneto.otpdirektru.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.MenuMobil;
import hu.galneto.otpdirektru.util.GUIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, change password (phone). */
@RunWith(AppTestRunner.class)
public class ChangePasswordTest {


	private static void type(Activity base, String old, String new1, String new2) {
		((EditText) base.findViewById(R.id.currentPasswordEditText)).setText(old);
		((EditText) base.findViewById(R.id.newPasswordEditText)).setText(new1);
		((EditText) base.findViewById(R.id.newPassword2EditText)).setText(new2);
		AppDriver.click(base, R.id.settingsChangePasswordButton);
	}

	private static String error(Activity base, int row, int text) {
		// A hidden row gives "" even if its text view still holds an earlier message.
		return base.findViewById(row).getVisibility() == View.VISIBLE ? AppDriver.text(base, text) : "";
	}

	/** Presses OK on the success alert and checks the accounts overview follows. */
	private static void acceptSuccess() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GUIUtil.getValue("mobilalkalmazas.ui.android.passwordChange.success", null), shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
	}

	@Test
	public void demoChangeFromMenu() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		// Menu entry 2,0 opens the change password page.
		assertTrue(AppDriver.openMenu(base, 2, 0) instanceof ChangePassword);
		// the current password must meet the same rules, which the demo's "12345678" does not
		type(base, "oldpass12", "newpass12", "newpass12");
		acceptSuccess();
	}

	/** Rules from the demo login's mbeans: 8..20 chars, 1 letter, 1 digit; no whitespace; both new values equal. */
	@Test
	public void rulesAndMismatch() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 2, 0);
		String rule = GUIUtil.getValue("mw.UJJELSZO", null);
		// Each value breaks one rule: "abcd123" has 7 characters, the next has 21, "abcdefgh"
		// lacks a digit, "12345678" lacks a letter and "abcd 1234" holds a space.
		String[] broken = {"abcd123", "abcdefgh1234567890xyz", "abcdefgh", "12345678", "abcd 1234"};
		for (String pw : broken) {
			type(base, "oldpass12", pw, pw);
			// The same rule message must appear for every broken value, and the page must not
			// change.
			assertEquals(pw, rule, error(base, R.id.password_new_errorlayout, R.id.password_new_errortext));
			assertTrue(BaseActivityMobil.basePage instanceof ChangePassword);
		}
		// One submit checks three fields: the empty old password gets the password message, the
		// valid "abcd1234" gets none, and the different repeat gets the mismatch message.
		type(base, "", "abcd1234", "abcd1235");
		assertEquals(GUIUtil.getValue("mw.JELSZO", null), error(base, R.id.password_old_errorlayout, R.id.password_old_errortext));
		assertEquals("", error(base, R.id.password_new_errorlayout, R.id.password_new_errortext));
		assertEquals(GUIUtil.getValue("mw.NEMEGYFORMAJELSZO", null),
				error(base, R.id.password_new2_errorlayout, R.id.password_new2_errortext));
		assertTrue(BaseActivityMobil.basePage instanceof ChangePassword);
	}

	/** Server demands a new password: changing it re-opens the menu; the next login needs the new one. */
	@Test
	public void serverForcedChangeThenLoginWithNewPassword() {
		BankServer server = AppDriver.server();
		server.reset();
		// With a change required, the login lands on ChangePassword instead of the overview.
		server.requirePasswordChange(true);
		Activity base = AppDriver.serverLogin(AppDriver.start(false), BankServer.LOGIN_ID, BankServer.PASSWORD);
		assertTrue(BaseActivityMobil.basePage instanceof ChangePassword);
		// The old password typed here is the one the login just used.
		type(base, BankServer.PASSWORD, "fresh2024", "fresh2024");
		acceptSuccess();
		// After the forced change the options menu works again and opens the menu page.
		shadowOf(base).clickMenuItem(R.id.menu);
		assertTrue(BaseActivityMobil.basePage instanceof MenuMobil);

		LoginScreenActivity login = AppDriver.logout(base);
		// The failing login is driven by hand through typeLogin and goBelepes, because the old
		// password must now be refused with the wrong-credentials alert.
		AppDriver.typeLogin(login, BankServer.LOGIN_ID, BankServer.PASSWORD);
		login.goBelepes(null);
		AppDriver.idle();
		assertEquals(GUIUtil.getValue("mw.HIBASAZONOSITASIADAT", null),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		AppDriver.serverLogin(login, BankServer.LOGIN_ID, "fresh2024");
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
	}
}
