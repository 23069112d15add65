/*
 * Tests of the phone login screen: the startup hand-over, remembering the login id, the language
 * flag and the rights-of-use page. Expected texts come from two sources. text(key) asks the
 * current LanguageProperties instance, and text(key, language) parses that language's bundled
 * language_<lang>.txt into a new map. switchLanguage taps the flag and checks that the flag image
 * and the texts both change. The language tests call it a second time at the end, which puts back
 * the language stored in the SETTINGS preferences.
 */
package hu.galneto.otpdirektru.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.LanguageProperties;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.shadows.ShadowInstrumentation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, remember login id, language flag, rights of use. */
@RunWith(AppTestRunner.class)
public class LoginScreenTest {

	@Test
	public void startScreenHandsOverToLoginScreen() {
		// setup() runs the activity through create, start and resume, so the menus are built and
		// the hand-over has already happened.
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		assertTrue(StartupActivity.isMobile);
		assertEquals(3, StartupActivity.menu.size());
		assertEquals(1, StartupActivity.operationsmenu.size());
		assertEquals(text("mobilalkalmazas.ui.login.login"), AppDriver.text(startup, R.id.logintext));
		assertEquals(text("mobilalkalmazas.ui.login.demoButton"), AppDriver.text(startup, R.id.demologintext));
		// The startup activity finishes itself once it has started the login screen.
		assertTrue(startup.isFinishing());

		LoginScreenActivity login = (LoginScreenActivity) AppDriver.follow(startup);
		assertEquals(text("jsp.AZONOSITO"), AppDriver.text(login, R.id.twloginID));
		assertEquals(text("jsp.belepes.cim"), AppDriver.text(login, R.id.loginButton));
		assertEquals(text("mobilalkalmazas.ui.login.rememberlogin"), AppDriver.text(login, R.id.rememberme));
		// On a first start nothing is remembered, so the id field is empty.
		assertEquals("", AppDriver.text(login, R.id.azonosito));
	}

	@Test
	public void rememberedIdAfterDemoLogin() {
		LoginScreenActivity login = AppDriver.start(false);
		// The demo login needs only the id, so the password is left empty.
		AppDriver.typeLogin(login, "demo1", "");
		// Ticking the box before logging in is what makes the typed id be stored.
		AppDriver.click(login, R.id.rememberme);
		AppDriver.logout(AppDriver.demoLogin(login));

		login = AppDriver.start(false);
		assertEquals("demo1", AppDriver.text(login, R.id.azonosito));
		assertTrue(((CheckBox) login.findViewById(R.id.rememberme)).isChecked());
		// Unticking here clears the stored id, as the third start shows with an empty field and an
		// unticked box.
		AppDriver.click(login, R.id.rememberme);

		login = AppDriver.start(false);
		assertEquals("", AppDriver.text(login, R.id.azonosito));
		assertFalse(((CheckBox) login.findViewById(R.id.rememberme)).isChecked());
	}

	@Test
	public void rememberedIdAfterServerLogin() {
		BankServer server = AppDriver.server();
		LoginScreenActivity login = AppDriver.start(false);
		AppDriver.click(login, R.id.rememberme);
		Activity base = AppDriver.serverLogin(login, BankServer.LOGIN_ID, server.password());
		// the id typed after ticking is saved when the login screen gives way to the accounts
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(login);
		login = AppDriver.logout(base);
		assertEquals(BankServer.LOGIN_ID, AppDriver.text(login, R.id.azonosito));

		// Unticking after a server login also clears the id for the next start.
		AppDriver.click(login, R.id.rememberme);
		login = AppDriver.start(false);
		assertEquals("", AppDriver.text(login, R.id.azonosito));
	}

	@Test
	public void languageFlagSwitchesTextsAndDemoPages() {
		LoginScreenActivity login = AppDriver.start(false);
		String other = switchLanguage(login);
		// The chosen language is written to the SETTINGS preferences, where stored reads it.
		assertEquals(other, stored(login));
		Activity base = AppDriver.demoLogin(login);
		assertEquals(text("mobilalkalmazas.ui.accounts.main.title", other), AppDriver.text(base, R.id.accounts_overview_title_label));
		AppDriver.logout(base);

		login = AppDriver.start(false);
		assertEquals(text("jsp.AZONOSITO", other), AppDriver.text(login, R.id.twloginID));
		// Switching back restores the language the test started with.
		switchLanguage(login);
	}

	@Test
	public void languageFlagSwitchesServersMessages() {
		// The server has to be running, so that the wrong password is refused by it and the
		// message comes back in the switched language.
		AppDriver.server();
		LoginScreenActivity login = AppDriver.start(false);
		String other = switchLanguage(login);
		AppDriver.typeLogin(login, BankServer.LOGIN_ID, "wrongpass");
		AppDriver.click(login, R.id.loginButton);
		assertEquals(text("mw.HIBASAZONOSITASIADAT", other), String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		switchLanguage(login);
	}

	@Test
	public void rightsOfUseShowsAboutTextUntilBack() {
		LoginScreenActivity login = AppDriver.start(false);
		AppDriver.click(login, R.id.rightsButton);
		Activity rights = AppDriver.follow(login);
		assertEquals(RightsOfUser.class, rights.getClass());
		WebView web = (WebView) rights.findViewById(R.id.mwebview);
		// The about text is loaded as data, with the asset folder as its base URL.
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertEquals(text("mobilalkalmazas.ios.about"), shadowOf(web).getLastLoadDataWithBaseURL().data);

		// Back on the rights page closes it.
		rights.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(rights.isFinishing());
	}

	/** Taps the flag: the texts and the flag change to the other language, which is returned. */
	private static String switchLanguage(LoginScreenActivity login) {
		String current = LanguageProperties.instance().getLanguage(login);
		// Any current language other than "ru" switches to "ru", and "ru" switches to "en"; for
		// example, current "en" gives other "ru".
		String other = "ru".equals(current) ? "en" : "ru";
		ImageView flag = (ImageView) login.findViewById(R.id.languageflag);
		// Before the tap the flag shows the image of the language it will switch to; after the tap
		// it shows the image of the language just left.
		assertEquals(Constants.LANGUAGE_IMAGES.get(other).intValue(), shadowOf(flag.getDrawable()).getCreatedFromResId());
		flag.performClick();
		AppDriver.idle();
		assertEquals(Constants.LANGUAGE_IMAGES.get(current).intValue(), shadowOf(flag.getDrawable()).getCreatedFromResId());
		assertEquals(text("jsp.AZONOSITO", other), AppDriver.text(login, R.id.twloginID));
		assertEquals(text("jsp.belepes.cim", other), AppDriver.text(login, R.id.loginButton));
		return other;
	}

	private static String stored(Activity activity) {
		return activity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).getString(Constants.SETTINGSPREF_LANGUAGE, null);
	}

	private static String text(String key) {
		String text = LanguageProperties.instance().getMessage(key);
		// The lookup fails the test if it returns the key itself, so a missing key is not mistaken
		// for a text.
		assertNotEquals(key, text);
		return text;
	}

	/** The text of a key in the given language's bundled dictionary. */
	private static String text(String key, String language) {
		Map<String, String> dictionary = new HashMap<>();
		try {
			// A new map for each call keeps the two languages' dictionaries apart; any read or
			// parse error fails the test.
			LanguageProperties.inputStreamReadToMap(ResourceUtil.getLangResource("language_" + language + ".txt"), language, dictionary);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		String text = dictionary.get(key);
		// A key absent from that language's file fails the test, with the key as the message.
		assertNotNull(key, text);
		return text;
	}
}
