/*
 * Tests the phone's change alias page in demo and server modes. send types an alias and presses
 * the button without checking anything, so callers assert either the success path (change) or the
 * inline error. change opens menu entry 2,1, dismisses the success alert and expects the accounts
 * overview. The validation test sends each bad input on the same open page and expects the
 * matching message key each time. The server test checks that the stub stores the alias and that
 * it then works as the login id.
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
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.util.GUIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings, change alias (phone). */
@RunWith(AppTestRunner.class)
public class ChangeAliasTest {


	private static void send(Activity base, String alias) {
		((EditText) base.findViewById(R.id.editNewAlias)).setText(alias);
		// The click's outcome, an alert or an error row, is left to the caller to check.
		AppDriver.click(base, R.id.settingsChangeAliasButton);
	}

	/** Sends the alias, accepts the success alert and checks the overview follows. */
	private static void change(Activity base, String alias) {
		assertTrue(AppDriver.openMenu(base, 2, 1) instanceof ChangeAlias);
		send(base, alias);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GUIUtil.getValue("mobilalkalmazas.ui.android.aliasChange.success", null), shadowOf(alert).getMessage().toString());
		// The success alert is closed with its negative button, after which the overview must be
		// the current page.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
	}

	@Test
	public void demoChangeShowsNewAlias() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		// Reopening the page shows the accepted alias as the current one.
		change(base, "Neo2024");
		AppDriver.openMenu(base, 2, 1);
		assertEquals("Neo2024", AppDriver.text(base, R.id.textOldAlias));
	}

	@Test
	public void emptyLengthAndFormatChecks() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 2, 1);
		// Each case pairs an input with its message key: blank spaces fail as empty, 5 and 16
		// characters fail the length check, and an underscore or an accented letter fails the
		// format check.
		String[][] cases = {{"  ", "mw.UJALIAS"}, {"abc12", "mw.UJALIASHOSSZ"}, {"abcdefghijklmnop", "mw.UJALIASHOSSZ"},
				{"abc_123", "mw.UJALIASFORMATUM"}, {"abcdéf1", "mw.UJALIASFORMATUM"}};
		for (String[] c : cases) {
			send(base, c[0]);
			assertEquals(View.VISIBLE, base.findViewById(R.id.alias_input_errorlayout).getVisibility());
			// The input is the assertion message, so a failure names the case that broke.
			assertEquals(c[0], GUIUtil.getValue(c[1], null), AppDriver.text(base, R.id.alias_errortext));
			assertTrue(BaseActivityMobil.basePage instanceof ChangeAlias);
		}
	}

	@Test
	public void serverChangeThenLoginWithAlias() {
		BankServer server = AppDriver.server();
		// After the reset the login uses the constant BankServer.PASSWORD, which the test expects
		// the server to accept.
		server.reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), BankServer.LOGIN_ID, BankServer.PASSWORD);
		change(base, "trinity77");
		assertEquals("trinity77", server.alias());
		// The new alias stands in for LOGIN_ID on the next login.
		AppDriver.serverLogin(AppDriver.logout(base), "trinity77", BankServer.PASSWORD);
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
	}
}
