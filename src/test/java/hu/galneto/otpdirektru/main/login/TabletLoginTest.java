/*
 * Tablet login tests: a demo login reaching BaseActivityTablet with its menu column, and a server
 * login whose typed id and password stay in place when the screen is rotated before login.
 */
package hu.galneto.otpdirektru.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Login on a tablet: the login leads to BaseActivityTablet, and the login screen keeps its input over a rotation. */
@RunWith(AppTestRunner.class)
public class TabletLoginTest {


	@Test
	public void demoLoginOpensTabletMenuAndAccounts() {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));
		assertEquals(BaseActivityTablet.class, base.getClass());
		assertTrue(BaseActivityTablet.basePage instanceof AccountsOverview);
		// The container holding the "Queries" label has one child for each entry in
		// StartupActivity.menu.
		assertEquals(StartupActivity.menu.size(), ((LinearLayout) AppDriver.findTextView(base, "Queries").getParent()).getChildCount());
	}

	@Test
	public void serverLoginKeepsTypedDataOverRotation() {
		BankServer server = AppDriver.server();
		LoginScreenActivity login = AppDriver.start(true);
		AppDriver.typeLogin(login, BankServer.LOGIN_ID, server.password());
		// Rotating with the "+port" qualifier recreates the screen in portrait, and both fields
		// must still hold what was typed.
		AppDriver.rotate(login, "+port");
		assertEquals(BankServer.LOGIN_ID, AppDriver.text(login, R.id.azonosito));
		assertEquals(server.password(), AppDriver.text(login, R.id.jelszo));
		AppDriver.click(login, R.id.loginButton);
		// The SMS code the server last sent is confirmed to finish the login.
		AppDriver.confirmSms(server.lastSmsCode());
		Activity base = AppDriver.follow(login);
		assertEquals(BaseActivityTablet.class, base.getClass());
		assertTrue(BaseActivityTablet.basePage instanceof AccountsOverview);
	}
}
