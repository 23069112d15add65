/*
 * Phone login tests covering the demo button, a server login with SMS approval including both
 * kinds of wrong code, a login over https, the keyboard's go action, and the checks made before
 * any request is sent. Each test that logs in stores its base activity in base, and the @After
 * method logs it out so the next test meets a logged-out app. approve types a code into the SMS
 * dialog and presses OK. alertMessage reads the newest alert and dismisses it. msg resolves a key
 * through OTPCommunicationFactory.languageInstance and fails if the key comes back unchanged.
 * accountsShown collects the ACCOUNT_LIST_ITEM_ID value of every child row of the accounts list.
 */
package hu.galneto.otpdirektru.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.util.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Login with id and password and its checks, demo login, SMS approval of the login. */
@RunWith(AppTestRunner.class)
public class LoginTest {

	/** The base activity a test logged in to; logged out afterwards, as the next login expects. */
	private Activity base;

	@After
	public void logout() {
		// A test that failed before logging in leaves base null, and then there is nothing to log
		// out.
		if (base != null) {
			AppDriver.logout(base);
		}
	}

	@Test
	public void demoButtonShowsDemoClientsAccounts() {
		LoginScreenActivity login = AppDriver.start(false);
		((View) login.findViewById(R.id.otpDemoText).getParent()).performClick();
		AppDriver.idle();
		Dialog sms = ShadowDialog.getLatestDialog();
		// In demo mode the SMS dialog arrives with its code already filled in.
		assertEquals("12345678", ((EditText) sms.findViewById(R.id.smsCodeText)).getText().toString());
		// Null is passed because the dialog already holds a code.
		AppDriver.confirmSms(null);
		base = AppDriver.follow(login);
		assertEquals(BaseActivityMobil.class, base.getClass());
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
		assertTrue(accountsShown(base).contains("40817810500000000101"));
	}

	@Test
	public void loginButtonWithSmsApprovalShowsAccounts() {
		BankServer server = AppDriver.server();
		LoginScreenActivity login = AppDriver.start(false);
		AppDriver.typeLogin(login, BankServer.LOGIN_ID, server.password());
		AppDriver.click(login, R.id.loginButton);
		Dialog sms = ShadowDialog.getLatestDialog();
		TextView error = (TextView) sms.findViewById(R.id.sms_code_error_tv);

		// A five-digit code fails the dialog's own format check: the SMSAZONOSITO error shows, the
		// dialog stays open and no activity starts.
		approve(sms, "12345");
		assertTrue(sms.isShowing());
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(msg("errormessage.SMSAZONOSITO"), error.getText().toString());
		assertNull(shadowOf(login).peekNextStartedActivity());

		String code = server.lastSmsCode();
		// The chosen code always differs from the one the server sent: 111111 if the server sent
		// 000000, otherwise 000000. This triggers the server-side rejection, which has its own
		// message.
		approve(sms, code.equals("000000") ? "111111" : "000000");
		assertTrue(sms.isShowing());
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(msg("mobilalkalmazas.ui.approval.error"), error.getText().toString());
		assertNull(shadowOf(login).peekNextStartedActivity());

		// Only the code the server really sent closes the dialog and leads to the accounts.
		approve(sms, code);
		assertFalse(sms.isShowing());
		base = AppDriver.follow(login);
		assertEquals(BaseActivityMobil.class, base.getClass());
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
		assertTrue(accountsShown(base).contains("40817810500000000001"));
	}

	/** The https path of the client (MyHttpClient), trusting the stand-in's self-signed key. */
	@Test
	public void loginOverHttpsShowsAccounts() throws Exception {
		BankServer server = BankServer.start(0, 0);
		try {
			// The JVM's default trust store is pointed at the server's key store, so the https
			// handshake accepts the server's certificate.
			System.setProperty("javax.net.ssl.trustStore", server.keyStorePath());
			System.setProperty("javax.net.ssl.trustStorePassword", BankServer.STORE_PASSWORD);
			LoginScreenActivity login = AppDriver.start(false);
			// The base URL is switched to the https port of the server started in this test.
			Settings.BASEURLSTRING = "https://localhost:" + server.httpsPort();
			AppDriver.typeLogin(login, BankServer.LOGIN_ID, server.password());
			AppDriver.click(login, R.id.loginButton);
			approve(ShadowDialog.getLatestDialog(), server.lastSmsCode());
			base = AppDriver.follow(login);
			assertTrue(accountsShown(base).contains("40817810500000000001"));
		} finally {
			// The server started here is stopped even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void keyboardActionWithWrongPasswordShowsServersMessage() {
		AppDriver.server();
		LoginScreenActivity login = AppDriver.start(false);
		EditText password = (EditText) login.findViewById(R.id.jelszo);

		// Without an id the keyboard action shows no alert at all, while the login button in
		// loginChecksIdPasswordAndNetwork shows the too-short message for the same input.
		AppDriver.typeLogin(login, "", "wrongpass");
		password.onEditorAction(EditorInfo.IME_ACTION_GO);
		AppDriver.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AppDriver.typeLogin(login, BankServer.LOGIN_ID, "wrongpass");
		password.onEditorAction(EditorInfo.IME_ACTION_GO);
		AppDriver.idle();
		// With an id present the request reaches the server, and its error text is shown in an
		// alert.
		assertEquals(msg("mw.HIBASAZONOSITASIADAT"), alertMessage());
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void loginChecksIdPasswordAndNetwork() {
		LoginScreenActivity login = AppDriver.start(false);
		// An empty id and a five-character password both produce this same message.
		String tooShort = msg("mobilalkalmazas.belepes.error.message");

		AppDriver.typeLogin(login, "", "secret123");
		AppDriver.click(login, R.id.loginButton);
		assertEquals(tooShort, alertMessage());

		AppDriver.typeLogin(login, "demo1", "12345");
		AppDriver.click(login, R.id.loginButton);
		assertEquals(tooShort, alertMessage());

		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connection message appears, even though the id and password
		// pass the checks.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppDriver.typeLogin(login, "demo1", "secret123");
		AppDriver.click(login, R.id.loginButton);
		assertEquals(msg("mobilalkalmazas.ui.errors.noconnection"), alertMessage());

		// None of the three attempts started an activity or left the confirm dialog marked as
		// open.
		assertNull(shadowOf(login).peekNextStartedActivity());
		assertFalse(StartupActivity.isConfirmDialogOpened);
	}

	private static void approve(Dialog sms, String code) {
		((EditText) sms.findViewById(R.id.smsCodeText)).setText(code);
		sms.findViewById(R.id.OkButton).performClick();
		AppDriver.idle();
	}

	private static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		String message = String.valueOf(shadowOf(alert).getMessage());
		alert.dismiss();
		return message;
	}

	private static String msg(String key) {
		String text = OTPCommunicationFactory.languageInstance().getMessage(key);
		assertNotEquals(key, text);
		return text;
	}

	@SuppressWarnings("unchecked")
	private static List<String> accountsShown(Activity base) {
		ExpandableListAdapter adapter = ((ExpandableListView) base.findViewById(R.id.accounts_list)).getExpandableListAdapter();
		List<String> ids = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				// Every group's children are collected in order, so the list covers the whole
				// accounts list.
				ids.add((String) ((Map<String, Object>) adapter.getChild(g, c)).get(AccountsOverview.ACCOUNT_LIST_ITEM_ID));
			}
		}
		return ids;
	}
}
