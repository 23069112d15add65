package hu.galneto.otpdirektru.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void demoLoginShowsAccountsOverview() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		assertEquals(BaseActivityMobil.class, base.getClass());
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
	}

	@Test
	public void serverLoginShowsAccountsOverview() {
		AppDriver.server();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		assertEquals(BaseActivityMobil.class, base.getClass());
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
	}
}
