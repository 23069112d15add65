/*
 * Works as the launch activity: it resets shared session state, loads language settings, decides
 * from the physical screen diagonal whether the device is treated as a phone or a tablet, and
 * parses the matching menu XML into static lists. It then always starts the login activity and
 * finishes itself. The public static fields act as process-wide state read by other screens.
 * isMobile must be decided before parseMenu runs, because it picks the resource file. getMenuById
 * only works after onCreate has filled menu.
 */
package hu.galneto.otpdirektru.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.customGUI.HelveticaTextView;
import hu.galneto.otpdirektru.customGUI.SmsCodeEntryDialog;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.login.LoginScreenActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.main.menu.Menu;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.EQLSharedPreferences;
import hu.galneto.otpdirektru.util.ILanguageProperties;
import hu.galneto.otpdirektru.util.LanguageProperties;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class StartupActivity extends Activity {

	/**
	 * Top-level menu items, each carrying its submenu list, as built by parseMenu. It is searched
	 * by getMenuById.
	 */
	public static List<Menu> menu;
	/**
	 * Filled only on phones, so it stays null on tablets.
	 */
	public static List<Menu> operationsmenu;
	public static boolean isMobile = true;
	public static Map<String, BasePage> menuMap = new HashMap<String, BasePage>();
	public static List<Account> validAccounts = new ArrayList<Account>();
	public static Account selectedAccount = null;

	public static Activity currentActivity = null;

	public static boolean isMultitaskingEnabled = false;

	public static boolean isConfirmDialogOpened = false;
	public static String smsConfirmDialogText = "";
	public static SmsCodeEntryDialog smsCodeEntryDialog = null;

	public static boolean isNewLogin = false;
	public static boolean backButtonAndMenuDisabled = false;
	public static Calendar lastStopDate = null;

	public static boolean isEBPPFileParsed = false;

	private ILanguageProperties instance;
	private ImageView nationalFlag;
	/**
	 * Set when the back key is pressed, and never reset in this class.
	 */
	private boolean backPressed = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EQLLogger.logDebug("--- StartupActivity onCreate started");
		isEBPPFileParsed = false;
		SharedPreferences prefs = EQLSharedPreferences
				.getSettingsPreferences(StartupActivity.this);
		if (prefs != null) {
			isMultitaskingEnabled = prefs.getBoolean("multitaskingEnabled",
					false);
		}
		isMultitaskingEnabled = true;

		LanguageProperties.initialize(StartupActivity.this);

		AccountsOverview.setOutputSaved(null);

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The cast drops the fractional dpi. A reported dpi below 1 becomes 0, and the float
		// division below then gives Infinity, which classifies the device as a tablet.
		final int xDpi = (int) dm.xdpi;
		final int yDpi = (int) dm.ydpi;
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;

		EQLLogger.logDebug("runningOnTablet xDpi:" + xDpi + ", yDpi:" + yDpi + ", width:" + width
				+ ", height:" + height);

		final float xInch = width * 1.0f / xDpi;
		final float yInch = height * 1.0f / yDpi;

		EQLLogger.logDebug("runningOnTablet xInch:" + xInch + ", yInch:" + yInch);

		// Example: 720x1280 pixels at 320 dpi gives 2.25 by 4.0 inches and a diagonal of about
		// 4.59, so it is a phone. 1280x800 at 160 dpi gives 8 by 5 inches and about 9.43, so it is
		// a tablet.
		final double inch = Math.sqrt(xInch * xInch + yInch * yInch);

		EQLLogger.logDebug("runningOnTablet inch:" + inch);

		// screens up to 7.7 inch diagonal count as phones
		isMobile = inch <= 7.7;

		// Must run after isMobile is set, because parseMenu picks menu.xml or menu_tablet.xml from
		// it.
		menu = parseMenu();
		if (isMobile) {
			operationsmenu = parseOperationsMenu();
		}

		// The phone branch locks portrait, sets up the start screen and its language flag, then
		// immediately hands over to login and finishes.
		if (isMobile) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			EQLLogger.logDebug("Start mobile version");

			instance = OTPCommunicationFactory.languageInstance();

			setContentView(R.layout.start_screen);

			initLanguageButton();
			setTextLanguage();

			Intent i = new Intent(this, LoginScreenActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();

		} else {
			EQLLogger.logDebug("Start tablet version");
			Intent i = new Intent(this, LoginScreenActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onPause() {
		EQLLogger.logDebug("StartupActivity onPause started");
		super.onPause();
	}

	@Override
	protected void onStop() {
		EQLLogger.logDebug("StartupActivity onStop started");
		super.onStop();
	}

	@Override
	protected void onRestart() {
		EQLLogger.logDebug("StartupActivity onRestart started");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		EQLLogger.logDebug("StartupActivity onResume started");
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EQLLogger.logDebug("StartupActivity back key pressed");
			backPressed = true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The flag always shows the language you would switch to. If the current language is "ru", the
	 * English image is shown, and a tap switches to "en" and shows the Russian image, then
	 * refreshes the labels.
	 */
	private void initLanguageButton() {
		nationalFlag = (ImageView) findViewById(R.id.languageflag);
		nationalFlag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("ru".equals(instance.getLanguage(currentActivity))) {
					OTPCommunicationFactory.languageInstance().setLanguage(currentActivity, "en");
					nationalFlag.setImageDrawable(getResources().getDrawable(
							Constants.LANGUAGE_IMAGES.get("ru")));
				} else {
					OTPCommunicationFactory.languageInstance().setLanguage(currentActivity, "ru");
					nationalFlag.setImageDrawable(getResources().getDrawable(
							Constants.LANGUAGE_IMAGES.get("en")));
				}
				setTextLanguage();
			}
		});
		if ("ru".equals(instance.getLanguage(currentActivity))) {
			nationalFlag.setImageDrawable(getResources().getDrawable(
					Constants.LANGUAGE_IMAGES.get("en")));
		} else {
			nationalFlag.setImageDrawable(getResources().getDrawable(
					Constants.LANGUAGE_IMAGES.get("ru")));
		}
	}

	/**
	 * Rereads the two start-screen labels from the language instance, so it must run after every
	 * language change.
	 */
	private void setTextLanguage() {
		((HelveticaTextView) findViewById(R.id.logintext)).setText(instance
				.getMessage("mobilalkalmazas.ui.login.login"));
		((HelveticaTextView) findViewById(R.id.demologintext)).setText(instance
				.getMessage("mobilalkalmazas.ui.login.demoButton"));
	}

	/**
	 * Parses menu_operations.xml into top-level items with optional submenus, using the same state
	 * machine as parseMenu. Any parse or I/O failure is rethrown as a RuntimeException.
	 */
	public List<Menu> parseOperationsMenu() {
		List<Menu> menus = null;
		Menu menu = null;
		List<Menu> subMenus = null;
		Menu subMenu = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {

			is = ResourceUtil.getResource("menu_operations.xml");

			parser.setInput(is, null);
			int eventType = parser.getEventType();
			boolean done = false;
			boolean inSubMenu = false;
			// The loop stops at the end of the document or at the closing menus tag, whichever
			// comes first.
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				Menu currMenu = null;
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					menus = new ArrayList<Menu>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// A menuitem inside a submenu block starts a child item. Otherwise it starts a
					// new top-level item.
					if (name.equalsIgnoreCase("menuitem")) {
						if (inSubMenu) {
							subMenu = new Menu();
						} else {
							menu = new Menu();
						}
					} else if (name.equalsIgnoreCase("submenu")) {
						subMenus = new ArrayList<Menu>();
						inSubMenu = true;
					} else if (menu != null) {
						if (inSubMenu) {
							currMenu = subMenu;
						} else {
							currMenu = menu;
						}

						// nextText consumes the element text and moves the parser to its end tag,
						// so property end tags never reach the END_TAG case.
						if (name.equalsIgnoreCase("id")) {
							currMenu.setId(parser.nextText());
						} else if (name.equalsIgnoreCase("textid")) {
							currMenu.setTextid(parser.nextText());
						} else if (name.equalsIgnoreCase("icon")) {
							currMenu.setIcon(parser.nextText());
						} else if (name.equalsIgnoreCase("controller")) {
							currMenu.setController(parser.nextText());
						} else if (name.equalsIgnoreCase("layout")) {
							currMenu.setLayout(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Closing a child item adds it to the pending submenu list. Closing a
					// top-level item attaches that list, which is null if there was no submenu
					// block, adds the item, and clears the list for the next item.
					if (name.equalsIgnoreCase("menuitem") && menu != null) {
						if (inSubMenu) {
							subMenus.add(subMenu);
						} else {
							menu.setSubMenus(subMenus);
							menus.add(menu);
							subMenus = null;
						}
					} else if (name.equalsIgnoreCase("submenu") && subMenu != null) {
						inSubMenu = false;
					} else if (name.equalsIgnoreCase("menus")) {
						done = true;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeQuietly(is);
		}
		return menus;
	}

	/**
	 * Parses the phone or tablet menu file with the same state machine as parseOperationsMenu.
	 * Trace: menus, menuitem, id "a", submenu, menuitem, id "b" gives one top-level item "a" whose
	 * submenu list holds item "b".
	 */
	public List<Menu> parseMenu() {
		List<Menu> menus = null;
		Menu menu = null;
		List<Menu> subMenus = null;
		Menu subMenu = null;
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = null;
		try {

			if (isMobile) {
				is = ResourceUtil.getResource("menu.xml");
			} else {
				is = ResourceUtil.getResource("menu_tablet.xml");
			}

			parser.setInput(is, null);
			int eventType = parser.getEventType();
			boolean done = false;
			boolean inSubMenu = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done) {
				Menu currMenu = null;
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					menus = new ArrayList<Menu>();
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("menuitem")) {
						if (inSubMenu) {
							subMenu = new Menu();
						} else {
							menu = new Menu();
						}
					} else if (name.equalsIgnoreCase("submenu")) {
						subMenus = new ArrayList<Menu>();
						inSubMenu = true;
					} else if (menu != null) {
						if (inSubMenu) {
							currMenu = subMenu;
						} else {
							currMenu = menu;
						}

						if (name.equalsIgnoreCase("id")) {
							currMenu.setId(parser.nextText());
						} else if (name.equalsIgnoreCase("textid")) {
							currMenu.setTextid(parser.nextText());
						} else if (name.equalsIgnoreCase("icon")) {
							currMenu.setIcon(parser.nextText());
						} else if (name.equalsIgnoreCase("controller")) {
							currMenu.setController(parser.nextText());
						} else if (name.equalsIgnoreCase("layout")) {
							currMenu.setLayout(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("menuitem") && menu != null) {
						if (inSubMenu) {
							subMenus.add(subMenu);
						} else {
							menu.setSubMenus(subMenus);
							menus.add(menu);
							subMenus = null;
						}
					} else if (name.equalsIgnoreCase("submenu") && subMenu != null) {
						inSubMenu = false;
					} else if (name.equalsIgnoreCase("menus")) {
						done = true;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any parse or I/O failure ends the whole process instead of returning a partial menu.
			System.exit(0);
		} finally {
			closeQuietly(is);
		}
		return menus;
	}

	/**
	 * Checks each top-level item's id first, then its children's ids, and returns the first match
	 * or null. menu must already be filled, and a null menuId throws a NullPointerException.
	 */
	public static Menu getMenuById(String menuId) {
		Menu retval = null;
		boolean isSubMenu = false;
		for (Menu menu : StartupActivity.menu) {
			if (menuId.equals(menu.getId())) {
				retval = menu;
				break;
			} else if (menu.getSubMenus() != null) {
				for (Menu subMenu : menu.getSubMenus()) {
					if (menuId.equals(subMenu.getId())) {
						retval = subMenu;
						isSubMenu = true;
						break;
					}
				}
			}
			// This flag carries a match found in the inner loop out of the outer loop.
			if (isSubMenu) {
				break;
			}
		}

		return retval;
	}

	/**
	 * Tolerates null and swallows close failures, so closing in a finally block never hides the
	 * parse result or the parse exception.
	 */
	private static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

}
