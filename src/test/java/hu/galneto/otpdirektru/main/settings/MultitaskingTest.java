/*
 * Tests the multitasking setting on the phone and what leaving the app does when it is off.
 * leaveWithMultitaskingOff opens menu entry 2,5, where the setting starts off. Each button press
 * flips both the stored value in SharedPreferences and the static
 * StartupActivity.isMultitaskingEnabled, and the page labels follow. With the setting off, pausing
 * and stopping the activity clears the session, and coming back finishes the activity, which leads
 * through StartupActivity to the login screen. The server test also expects one fewer open session
 * on the stub server.
 */
package hu.galneto.otpdirektru.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;

import org.robolectric.shadows.ShadowInstrumentation;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.util.GUIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The multitasking page stores the setting; leaving the app with it off logs out, and coming
 * back then leads through the start to the login screen.
 */
@RunWith(AppTestRunner.class)
public class MultitaskingTest {

	@Test
	public void demoMultitaskingOffLogsOutOnLeaving() {
		leaveWithMultitaskingOff(AppDriver.demoLogin(AppDriver.start(false)));
	}

	@Test
	public void serverMultitaskingOffLogsOutOnLeaving() {
		BankServer server = AppDriver.server();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), BankServer.LOGIN_ID, server.password());
		// The session count is taken as a baseline, so the check only needs a drop of one.
		int open = server.openSessions();
		leaveWithMultitaskingOff(base);
		assertEquals(open - 1, server.openSessions());
	}

	private static void leaveWithMultitaskingOff(Activity base) {
		assertTrue(AppDriver.openMenu(base, 2, 5) instanceof Multitasking);
		// The page must open in the disabled state for the two presses below to end off.
		assertEquals(text("mobilalkalmazas.ui.settings.multitaskingCurrentlyDisabled"), AppDriver.text(base, R.id.settingsMultitaskingStateLabel));

		AppDriver.click(base, R.id.settingsMultitaskingButton);
		// One press turns the setting on in both the stored preference and the static flag, and
		// the button then offers to disable it.
		assertTrue(stored(base));
		assertTrue(StartupActivity.isMultitaskingEnabled);
		assertEquals(text("mobilalkalmazas.ui.settings.multitaskingCurrentlyEnabled"), AppDriver.text(base, R.id.settingsMultitaskingStateLabel));
		assertEquals(text("mobilalkalmazas.ui.settings.multitaskingDisable"), AppDriver.text(base, R.id.settingsMultitaskingButton));

		AppDriver.click(base, R.id.settingsMultitaskingButton);
		assertFalse(stored(base));
		assertFalse(StartupActivity.isMultitaskingEnabled);
		assertEquals(text("mobilalkalmazas.ui.settings.multitaskingCurrentlyDisabled"), AppDriver.text(base, R.id.settingsMultitaskingStateLabel));

		Instrumentation app = ShadowInstrumentation.getInstrumentation();
		// Leaving is driven by hand in lifecycle order, pause then stop, and idled before the
		// checks.
		app.callActivityOnPause(base);
		app.callActivityOnStop(base);
		AppDriver.idle();
		assertNull(Session.getBejelentkezesiAdatok());
		// Leaving itself starts nothing; the redirect happens only on return.
		assertNull(shadowOf(base).peekNextStartedActivity());

		// Returning runs restart, start and resume; with the session gone the activity finishes
		// and clears basePage.
		app.callActivityOnRestart(base);
		app.callActivityOnStart(base);
		app.callActivityOnResume(base);
		assertTrue(base.isFinishing());
		assertNull(BaseActivityMobil.basePage);
		Activity startup = AppDriver.follow(base);
		assertEquals(StartupActivity.class, startup.getClass());
		assertEquals(LoginScreenActivity.class, AppDriver.follow(startup).getClass());
	}

	private static String text(String key) {
		String text = GUIUtil.getValue(key, null);
		// A missing key fails here with the key as the message instead of failing later as a null
		// label.
		assertNotNull(key, text);
		return text;
	}

	private static boolean stored(Activity activity) {
		// The preference defaults to false, so a key never written reads as off.
		return activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getBoolean("multitaskingEnabled", false);
	}
}
