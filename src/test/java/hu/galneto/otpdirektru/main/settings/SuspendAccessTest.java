/*
 * Runs the phone's suspend-access flow through the shared suspend helper. The helper opens the
 * menu entry and checks the login id shown. It then enters the password, checks that saved
 * instance state does not hold it, confirms, and returns the login screen the finishing activity
 * leads to. The demo test runs the helper alone. The server test logs in to BankServer, suspends,
 * then tries the same credentials again and expects the suspended-access alert. The server is
 * reset before and after, because the suspension stays on it.
 */
package hu.galneto.otpdirektru.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.util.GUIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Settings, suspend access in three steps (phone). */
@RunWith(AppTestRunner.class)
public class SuspendAccessTest {


	/** Step 1 shows the login id; step 2 takes the password; success logs out to the login screen. */
	private static LoginScreenActivity suspend(Activity base, String loginId, String password) {
		AppDriver.openMenu(base, 2, 4);
		assertEquals(loginId, AppDriver.text(base, R.id.suspendaccess_login_value));
		AppDriver.click(base, R.id.nextbutton);
		((EditText) base.findViewById(R.id.suspendaccess_password_value)).setText(password);
		// the state saved when the screen goes to the background keeps no password
		Bundle saved = new Bundle();
		// Each saved value is turned to text with String.valueOf and compared whole, so a password
		// kept as a plain value under any key fails the test; a password inside a larger value
		// would not match.
		ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(base, saved);
		for (String key : saved.keySet()) {
			assertNotEquals(password, String.valueOf(saved.get(key)));
		}
		AppDriver.click(base, R.id.confirmbutton);
		// Confirming must finish the activity and clear basePage; follow then picks up the login
		// screen that the activity started.
		assertTrue(base.isFinishing());
		assertEquals(null, BaseActivityMobil.basePage);
		return (LoginScreenActivity) AppDriver.follow(base);
	}

	@Test
	public void demoSuspendLogsOut() {
		suspend(AppDriver.demoLogin(AppDriver.start(false)), "5398684", "12345678");
	}

	@Test
	public void serverSuspendRefusesNextLogin() {
		BankServer server = AppDriver.server();
		server.reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), BankServer.LOGIN_ID, BankServer.PASSWORD);
		LoginScreenActivity login = suspend(base, BankServer.LOGIN_ID, BankServer.PASSWORD);
		AppDriver.typeLogin(login, BankServer.LOGIN_ID, BankServer.PASSWORD);
		login.goBelepes(null);
		AppDriver.idle();
		assertEquals(GUIUtil.getValue("mw.FELFUGGESZTETTHOZZAFERES", null),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The suspension would otherwise remain on the server and refuse the login of later tests.
		server.reset();
	}
}
