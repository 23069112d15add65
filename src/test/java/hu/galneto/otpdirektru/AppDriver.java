package hu.galneto.otpdirektru;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceListItem;
import hu.galneto.otpdirektru.util.Settings;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

	/**
	 * Starts the app on a phone or tablet screen and returns the login screen it reaches. The app's
	 * static state, which a new process would not have, is cleared first.
	 */
	public static LoginScreenActivity start(boolean tablet) {
		Session.logout();
		BaseActivityMobil.basePage = null;
		BaseActivityTablet.basePage = null;
		StartupActivity.menuMap.clear();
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

	public static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** Selects the service-payment category or provider shown under this name. */
	public static void chooseService(Activity activity, int spinnerId, String name) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (name.equals(((ServiceListItem) spinner.getAdapter().getItem(i)).getName())) {
				select(spinner, i);
				return;
			}
		}
		throw new AssertionError("no " + name);
	}

	/** Chooses an entry of a spinner. */
	public static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		idle();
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

	/** Phone: options menu "Menu", then the group (expanded if closed) and its child; returns the page shown. */
	public static BasePage openMenu(Activity base, int group, int child) {
		shadowOf(base).clickMenuItem(R.id.menu);
		idle();
		ExpandableListView list = (ExpandableListView) base.findViewById(R.id.menu_list);
		if (!list.isGroupExpanded(group)) {
			list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
			idle();
		}
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		idle();
		return BaseActivityMobil.basePage;
	}

	/** Phone: options menu "Operations" (opened on its one group), then its child; returns the page shown. */
	public static BasePage openOperations(Activity base, int child) {
		shadowOf(base).clickMenuItem(R.id.operations);
		idle();
		ExpandableListView list = (ExpandableListView) base.findViewById(R.id.menu_list);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child)), 0);
		idle();
		return BaseActivityMobil.basePage;
	}

	/** Tablet: the menu bar or column entry with this text, then its submenu entry; returns the page shown. */
	public static BasePage openTabletMenu(Activity base, String group, String item) {
		// in landscape an open submenu panel covers the column; its header (the group's text) closes it
		for (int i = 0; i < 2 && findText(base.getWindow().getDecorView(), item) == null; i++) {
			clickText(base, group);
		}
		clickText(base, item);
		return BaseActivityTablet.basePage;
	}

	/** Clicks the shown view whose text is exactly this one. */
	public static void clickText(Activity activity, String text) {
		findTextView(activity, text).performClick();
		idle();
	}

	/** The shown view whose text is exactly this one. */
	public static View findTextView(Activity activity, String text) {
		View view = findText(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows \"" + text + "\"", view);
		return view;
	}

	private static View findText(View view, String text) {
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether some view of the activity's window (a list row too) has a text containing this part. */
	public static boolean shows(Activity activity, String part) {
		return shows(activity.getWindow().getDecorView(), part);
	}

	private static boolean shows(View view, String part) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), part)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Phone: the options menu's logout; returns the login screen it leads to. */
	public static LoginScreenActivity logout(Activity base) {
		shadowOf(base).clickMenuItem(R.id.exit);
		return (LoginScreenActivity) follow(base);
	}

	/** Turns the screen ("+port" or "+land") of an activity that handles the change itself. */
	public static void rotate(Activity activity, String orientation) {
		RuntimeEnvironment.setQualifiers(orientation);
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		idle();
	}

	/** The date range dialog of the history and transaction pages: picks entry 0 today .. 3 four weeks. */
	public static void chooseRange(Activity base, int entry) {
		// the slider works out its dates when first drawn, as on a device before the user can tap
		View slider = base.findViewById(R.id.date_range_slider);
		slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
		base.findViewById(R.id.queries_range_spinner).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		idle();
	}

	/** Waits (at most 10 s) until the account list that the app refreshes in the background after an approval shows this balance. */
	public static void awaitBalance(String accountNumber, double balance) {
		Double seen = null;
		for (int i = 0; i < 100; i++) {
			List<Account> accounts = Session.getSzamlakFromCache();
			for (int j = 0; accounts != null && j < accounts.size(); j++) {
				if (accountNumber.equals(accounts.get(j).getAccountNumber())) {
					seen = accounts.get(j).getBalance();
				}
			}
			if (seen != null && seen == balance) {
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("balance of " + accountNumber + " is " + seen + ", not " + balance);
	}
}
