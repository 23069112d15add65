package hu.galneto.otpdirektru;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;
import hu.galneto.otpdirektru.util.Settings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives the app from its start the way a user does: StartupActivity, the login screen, then the
 * activity the login opens. AsyncTasks run on the calling thread, so each step is complete when
 * the call returns.
 */
public final class AppDriver {

	private static BankServer server;

	private AppDriver() {
	}

	/** Starts the app on a phone or tablet screen and returns the login screen it reaches. */
	public static LoginScreenActivity start(boolean tablet) {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (tablet) {
			RuntimeEnvironment.setQualifiers("w1280dp-h800dp-xlarge-land-mdpi");
		}
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		return (LoginScreenActivity) follow(startup);
	}

	/** Builds and shows the activity that the given one started last. */
	public static Activity follow(Activity from) {
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
		try {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The demo button: logs in with the demo client and returns the base activity. */
	public static Activity demoLogin(LoginScreenActivity login) {
		login.goDemo(null);
		idle();
		confirmSms(null);
		return follow(login);
	}

	/** Types login id and password, presses login and approves the SMS code the server sent. */
	public static Activity serverLogin(LoginScreenActivity login, String id, String password) {
		typeLogin(login, id, password);
		login.goBelepes(null);
		idle();
		confirmSms(server().lastSmsCode());
		return follow(login);
	}

	public static void typeLogin(LoginScreenActivity login, String id, String password) {
		((EditText) login.findViewById(R.id.azonosito)).setText(id);
		((EditText) login.findViewById(R.id.jelszo)).setText(password);
	}

	/** Types the code (null keeps the one filled in) into the open SMS dialog and presses OK. */
	public static Dialog confirmSms(String code) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no SMS dialog", dialog);
		if (code != null) {
			((EditText) dialog.findViewById(R.id.smsCodeText)).setText(code);
		}
		dialog.findViewById(R.id.OkButton).performClick();
		idle();
		return dialog;
	}

	/** The bank server stand-in, started once on free ports; the app is pointed at it. */
	public static BankServer server() {
		if (server == null) {
			try {
				server = BankServer.start(0, -1);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
		Settings.BASEURLSTRING = "http://127.0.0.1:" + server.port();
		return server;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
		view.performClick();
		idle();
	}
}
