/*
 * Drives the tablet main screen, which holds a menu area and a content area, each a ViewFlipper.
 * It builds the menu from StartupActivity.menu, in one shape for portrait and another for
 * landscape. Menu clicks resolve a Menu to a BasePage controller, which is created by reflection
 * and cached in StartupActivity.menuMap. The page is then shown through GUIUtil.showSubView. The
 * static basePage and selectedMenuId let the current page and highlight survive rebuilding on
 * rotation. The lifecycle methods log the user out, or send them back to StartupActivity, based on
 * the multitasking flags and the session timeout.
 */
package hu.galneto.otpdirektru.main.menu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.customGUI.HelveticaButton;
import hu.galneto.otpdirektru.customGUI.HelveticaTextView;
import hu.galneto.otpdirektru.mailbox.MailboxPopUp;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.accounts.MonetaryInformation;
import hu.galneto.otpdirektru.main.login.LogoutTask;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Calendar;

public class BaseActivityTablet extends Activity implements ActivityWithBasePages {
	/**
	 * Key under which the accounts overview page is cached in StartupActivity.menuMap, next to the
	 * pages cached by menu id.
	 */
	private static final String ACCOUNTS_MENU = "accounts";

	private ViewFlipper menuFlipper;
	private ViewFlipper contentFlipper;
	/**
	 * Static, so the page on screen outlives this activity instance; onCreate and
	 * onConfigurationChanged re-show it instead of starting again on the accounts page.
	 */
	public static BasePage basePage = null;
	/**
	 * Highlighted main menu button and submenu button; every selection path clears the old
	 * button's selected state before it replaces or nulls these references.
	 */
	private HelveticaButton selectedMenuButton;
	private HelveticaButton selectedSubMenuButton;
	/**
	 * Id of the last chosen menu or submenu; empty means the accounts page or no selection. It is
	 * static so onConfigurationChanged can restore the highlight after rebuilding the menu.
	 */
	private static String selectedMenuId = "";
	private LinearLayout mainMenuLinearLayout;
	private LayoutInflater layoutInflater;
	/**
	 * Bundle handed to each newly created page and used by onConfigurationChanged to carry page
	 * state across the layout rebuild.
	 */
	private Bundle activityBundle;
	volatile MailboxPopUp mailDialog = null;
	/**
	 * True while the accounts overview is shown; the back key uses it to decide between returning
	 * to accounts and default handling.
	 */
	private boolean onAccountPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A non-null savedInstanceState is reused as activityBundle, so pages created later
		// receive the restored state.
		super.onCreate(savedInstanceState);

		EQLLogger.logDebug("----------------BaseActivityTablet onCreate, newLogin:" + StartupActivity.isNewLogin);

		if (savedInstanceState != null) {
			activityBundle = savedInstanceState;
		} else {
			activityBundle = new Bundle();
		}

		setContentView(R.layout.menu_screen);

		menuFlipper = (ViewFlipper) findViewById(R.id.menuflipper);
		contentFlipper = (ViewFlipper) findViewById(R.id.contentflipper);
		layoutInflater = LayoutInflater.from(this);

		// The menu must be built after setContentView and the flipper lookups, because both
		// builders add panels into menuFlipper.
		createMenu();

		// An existing page is shown again unless a fresh login happened; a fresh login clears the
		// flag so later recreations reuse the page.
		if (basePage != null && !StartupActivity.isNewLogin) {
			GUIUtil.showSubView(this, basePage);
		} else {
			StartupActivity.isNewLogin = false;
			if (Session.getBejelentkezesiAdatok() != null && Session.getBejelentkezesiAdatok().isPasswordChangeNeeded()) {
				// While a password change is required, the back key handling in page flows and the
				// menu click handlers are blocked by this shared flag.
				StartupActivity.backButtonAndMenuDisabled = true;
				GUIUtil.showPasswordChangeView(this);
			} else {
				showAccountsMenu(false);	//first login, not rotated
			}
		}
	}

	@Override
	protected void onPause() {
		EQLLogger.logDebug("BaseActivityTablet onPause started");
		super.onPause();
	}

	@Override
	protected void onStop() {
		EQLLogger.logDebug("BaseActivityTablet onStop started");
		// Only the activity registered as current reacts. With multitasking on, the stop time is
		// recorded for the timeout check in onResume. With multitasking off, the user is logged
		// out unless a confirm dialog is open.
		if (StartupActivity.currentActivity.equals(this)) {
			if (StartupActivity.isMultitaskingEnabled) {
				StartupActivity.lastStopDate = Calendar.getInstance();
			}
			if (!StartupActivity.isMultitaskingEnabled && !StartupActivity.isConfirmDialogOpened) {
				EQLLogger.logDebug("Multitask disabled, logout the user.");
				LogoutTask logoutTask = new LogoutTask();
				logoutTask.setActivity(this);
				logoutTask.execute();
			}

		}
		super.onStop();
	}

	@Override
	protected void onRestart() {
		EQLLogger.logDebug("BaseActivityTablet onRestart started");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		EQLLogger.logDebug("BaseActivityTablet onResume started, multitasking:" + StartupActivity.isMultitaskingEnabled);
		
		boolean isTimeExpired = false;
		// The session counts as expired when the stop time lies more than
		// applicationExitTimeoutSec in the past. Example: timeout 300 and a stop 400 seconds ago
		// give now minus 300 seconds, which is 100 seconds after the stop, so now.after(...) is
		// true.
		if (StartupActivity.isMultitaskingEnabled) {
			EQLLogger.logDebug("onResume, lastStopDate:" + StartupActivity.lastStopDate);
			if (StartupActivity.lastStopDate != null) {
				Calendar now = Calendar.getInstance();
				now.add(Calendar.SECOND, Session.applicationExitTimeoutSec * -1);
				if (now.after(StartupActivity.lastStopDate)) {
					EQLLogger.logDebug("onResume, session time expired");
					isTimeExpired = true;
				}
			}
		}
		// With no login data or an expired session, the cached page is dropped and StartupActivity
		// is started with CLEAR_TOP, so the user has to log in again.
		if (Session.getBejelentkezesiAdatok() == null || isTimeExpired) {
			EQLLogger.logDebug("Multitasking disabled or time expired, relogin needed.");
			basePage = null;
			try {
				Intent i = new Intent(this, StartupActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onResume();
		// Registered as current after every resume, which is what onStop compares against.
		StartupActivity.currentActivity = this;
		setLanguageElements();
	}

	/**
	 * Sets the logout and accounts button labels from message keys; it is called on each resume
	 * and after each layout rebuild, because the rebuilt views lose their text.
	 */
	private void setLanguageElements() {
		GUIUtil.setLabelTextFromMessage(this, R.id.exitButton, "mobilalkalmazas.ui.common.submenu.logout");
		GUIUtil.setLabelTextFromMessage(this, R.id.accountsbutton, "mobilalkalmazas.ui.accounts.main.title");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the current page saves state; the activity adds nothing of its own to the bundle.
		if (basePage != null) {
			basePage.onSaveState(outState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (basePage != null) {
			basePage.onRestoreState(savedInstanceState);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page gets the first chance to consume back. If it does not, back from any other page
		// returns to the accounts overview. Back on the accounts page falls through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (basePage != null && basePage.onKeyBack()) {
				return true;
			}
			if (!onAccountPage) {
				showAccountsMenu(false);
				resetMenuSelection();
				onAccountPage = true;
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only the monetary information table gets a context menu; its copy and send titles come
		// from message keys, with the string resources as defaults.
		switch (v.getId()) {
		case R.id.account_monetary_info_table:
			getMenuInflater().inflate(R.menu.monetary_info_menu, menu);
			menu.findItem(android.R.id.copy).setTitle(
					GUIUtil.getValue("mobilalkalmazas.ui.menu.queries.monetaryInfo.copy", getString(android.R.string.copy)));
			menu.findItem(R.id.send).setTitle(
					GUIUtil.getValue("mobilalkalmazas.ui.menu.queries.monetaryInfo.send", getString(R.string.send)));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnResult = true;
		switch (item.getItemId()) {
		// Copy and send both take the text from MonetaryInformation.collectMonetaryInfo. Send uses
		// a chooser for message/rfc822, and if no app can handle it, only an error is logged.
		case android.R.id.copy:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(MonetaryInformation.collectMonetaryInfo());
			Toast.makeText(
					this,
					GUIUtil.getValue("mobilalkalmazas.ui.menu.queries.monetaryInfo.copiedToClipboard",
							getString(R.string.copiedToClipboard)), Toast.LENGTH_SHORT).show();
			break;
		case R.id.send:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_TEXT, MonetaryInformation.collectMonetaryInfo());
			try {
				startActivity(Intent.createChooser(
						intent,
						GUIUtil.getValue("mobilalkalmazas.ui.menu.queries.monetaryInfo.send",
								getString(R.string.send))));
			} catch (ActivityNotFoundException ex) {
				EQLLogger.logError("No mail client app");
			}
			break;
		default:
			// Unknown items go to the default handling, whose return value is passed on.
			returnResult = super.onContextItemSelected(item);
		}
		return returnResult;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		EQLLogger.logDebug("--- BaseActivityTablet onConfigurationChanged started");
		// The page state is saved into activityBundle before the layout is replaced and restored
		// after the page is shown again. The whole screen, including the menu flipper panels, is
		// rebuilt for the new orientation.
		onSaveInstanceState(activityBundle);
		super.onConfigurationChanged(newConfig);

		setContentView(R.layout.menu_screen);

		menuFlipper = (ViewFlipper) findViewById(R.id.menuflipper);
		contentFlipper = (ViewFlipper) findViewById(R.id.contentflipper);
		layoutInflater = LayoutInflater.from(this);

		createMenu();

		// With no current page, the accounts overview is shown with its rotation hook. Otherwise
		// the same page object is re-attached and told it was rotated.
		if (basePage == null) {
			showAccountsMenu(true);	//rotated
		} else {
			GUIUtil.showSubView(this, basePage, false);
			basePage.onRotate();
		}

		// Re-highlights the stored menu id in the new layout; when the id is empty or matches
		// nothing, no button is selected.
		setSelectedMenuById(selectedMenuId);
		setLanguageElements();
		onRestoreInstanceState(activityBundle);

		// The SMS code dialog held by StartupActivity is shown again if a confirmation was in
		// progress during the rotation.
		if (StartupActivity.isConfirmDialogOpened && StartupActivity.smsCodeEntryDialog != null) {
			StartupActivity.smsCodeEntryDialog.show();
		}

	}

	/**
	 * Drops the cached page before logging out, so a later onCreate does not re-show it.
	 */
	public void onExitButtonClick(View view) {
		basePage = null;
		LogoutTask logoutTask = new LogoutTask();
		logoutTask.setActivity(this);
		logoutTask.execute();
	}

	/**
	 * These shortcuts select a fixed menu id and show its page as if it had been picked from the
	 * menu; setSelectedMenuById returns null for an id not in the menu.
	 */
	public void onTransactionButtonClick(View view) {
		Menu selectedMenu = setSelectedMenuById("TRANZAKCIOK_ELLENORZESE");
		showSubPage(selectedMenu, true);
	}

	public void onProductNameButtonClick(View view) {
		Menu selectedMenu = setSelectedMenuById("CHANGE_PRODUCTNAME");
		showSubPage(selectedMenu, true);
	}

	public void onAccountSelectorClick(View view) {
		// Opens the account spinner's selection list as though the spinner itself had been tapped.
		Spinner accountNumberSelectorSpinner = (Spinner) findViewById(R.id.accountNumberSelectorSpinner);
		accountNumberSelectorSpinner.performClick();
	}

	public void onAccountsButtonClick(View view) {
		// Ignored while the menu is disabled, for example during a forced password change.
		if (!StartupActivity.backButtonAndMenuDisabled) {
			showAccountsMenu(false);
			resetMenuSelection();
		}
	}

	/**
	 * Shows the accounts overview and clears all menu highlighting. The page is created once and
	 * then reused from menuMap. If GUIUtil.showSubView returns false, the previous page stays
	 * current. isRotated triggers the page's rotation hook before it is shown.
	 */
	public void showAccountsMenu(boolean isRotated) {
		BasePage previousPage = basePage;
		if (StartupActivity.menuMap.containsKey(ACCOUNTS_MENU)) {
			basePage = StartupActivity.menuMap.get(ACCOUNTS_MENU);
		} else {
			basePage = new AccountsOverview();
			StartupActivity.menuMap.put(ACCOUNTS_MENU, basePage);
		}
		if (isRotated) {
			basePage.onRotate();
		}
		onAccountPage = true;
		selectedMenuId = "";
		if (!GUIUtil.showSubView(this, basePage)) {
			basePage = previousPage;
		}
		resetMenuSelection();
	}

	public void onShowMailDialog(View view) {
		mailDialog = new MailboxPopUp(BaseActivityTablet.this);
	}

	/**
	 * Handles the transfer, history and monetary buttons of an account row. The tag has the form
	 * "number#type", for example "A#B", which gives number A and type B. A tag without exactly one
	 * '#' leaves both empty. The matching page is opened first, and the account spinner is then
	 * set to that account.
	 */
	public void accountlistButtonClick(View view) {
		HelveticaButton buttonTransfer = (HelveticaButton) findViewById(R.id.account_list_item_transfer);
		HelveticaButton buttonHistory = (HelveticaButton) findViewById(R.id.account_list_item_history);
		HelveticaButton buttonMonetary = (HelveticaButton) findViewById(R.id.account_list_item_monetary);

		String tag = (String) view.getTag();
		String[] tags = tag.split("#");
		String accNumber = "";
		String accType = "";
		if (tags != null && tags.length == 2) {
			accNumber = tags[0];
			accType = tags[1];
		}

		if (view.getId() == buttonTransfer.getId()) {
			EQLLogger.logDebug("buttonTransfer tag:" + view.getTag());
			Menu selectedMenu = setSelectedMenuById("SERVICE_PAYMENT");
			showSubPage(selectedMenu, true);
		} else if (view.getId() == buttonHistory.getId()) {
			EQLLogger.logDebug("buttonHistory tag:" + view.getTag());
			Menu selectedMenu = setSelectedMenuById("SZAMLATORTENET");
			showSubPage(selectedMenu, true);
		} else if (view.getId() == buttonMonetary.getId()) {
			EQLLogger.logDebug("buttonMonetary tag:" + view.getTag());
			Menu selectedMenu = setSelectedMenuById("MONETARY_INFORMATON");
			showSubPage(selectedMenu, true);
		}

		GUIUtil.setSelectedAccountSpinner(accNumber, accType, this);

	}

	@SuppressWarnings("deprecation")
	private void createMenu() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			createPortraitMenu();
			menuFlipper.setVisibility(View.GONE);
		} else {
			createLandscapeMenu();
		}
	}

	@SuppressWarnings("deprecation")
	private void createPortraitMenu() {
		Drawable img = getResources().getDrawable(R.drawable.menusav_2);
		// The submenu bar background's minimum height sets the height of the submenu button row.
		final int subMenuHeight = img.getMinimumHeight();
		EQLLogger.logDebug("subMenuHeight:" + subMenuHeight);
		mainMenuLinearLayout = (LinearLayout) findViewById(R.id.topmenumain);

		// Each main menu adds exactly one flipper child, empty if it has no submenus. This keeps
		// flipper child i aligned with menu index i, which setSelectedMenuById relies on.
		for (int menuIdx = 0; menuIdx < StartupActivity.menu.size(); menuIdx++) {

			final Menu menu = StartupActivity.menu.get(menuIdx);

			final HelveticaButton menuButton = new HelveticaButton(this);
			LinearLayout.LayoutParams menuButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			menuButton.setLayoutParams(menuButtonParams);
			menuButton.setBackgroundDrawable(null);
			menuButton.setPadding(20, 0, 30, 0);
			menuButton.setText(GUIUtil.getValue(menu.getTextid(), menu.getId()));
			ColorStateList csl = this.getResources().getColorStateList(R.drawable.buttoncolor);
			menuButton.setTextColor(csl);
			EQLLogger.logDebug("create " + menu.getId());

			Drawable icon = null;
			// The icon is looked up by resource name; an unknown name yields id 0, and the button
			// then has no top icon.
			int iconId = getResources().getIdentifier(menu.getIcon(), "drawable", getPackageName());
			if (iconId != 0) {
				icon = getResources().getDrawable(iconId);
			}
			menuButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			menuButton.setGravity(Gravity.CENTER_VERTICAL);

			final LinearLayout subMenuLinearLayout = new LinearLayout(this);
			// A menu without submenus still gets an empty panel, added below, so the flipper
			// indexes stay aligned.
			if (menu.getSubMenus() == null || menu.getSubMenus().size() == 0) {
				// nothing to do
			} else {
				LinearLayout.LayoutParams subMenuLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				subMenuLinearLayout.setLayoutParams(subMenuLinearLayoutParams);
				// Panel layout, in child order: the menu name text at child 0, then a FrameLayout
				// at child 1 holding a HorizontalScrollView whose only child is the button row.
				// setSelectedMenuById walks exactly this path.
				subMenuLinearLayout.setBackgroundResource(R.drawable.menusav_2);
				subMenuLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

				// add menu name to the beginning of to the linear layout
				HelveticaTextView subMenuTextView = new HelveticaTextView(this);
				LinearLayout.LayoutParams subMenuTextViewLayoutParams = new LinearLayout.LayoutParams(
						150, LinearLayout.LayoutParams.WRAP_CONTENT);
				subMenuTextView.setLayoutParams(subMenuTextViewLayoutParams);
				subMenuTextView.setBackgroundDrawable(null);
				subMenuTextView.setPadding(28, 0, 28, 0);
				subMenuTextView.setText(GUIUtil.getValue(menu.getTextid(), menu.getId()));
				subMenuTextView.setTextColor(csl);
				subMenuLinearLayout.addView(subMenuTextView);

				// create FrameLayout to place the scrollable buttonLayout
				FrameLayout frameLayout = new FrameLayout(this);
				LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				frameLayout.setLayoutParams(frameLayoutParams);

				// create horizontalScrollView object within the frame layout
				HorizontalScrollView subMenuScrollView = new HorizontalScrollView(this);
				LinearLayout.LayoutParams hScrollLLPs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				subMenuScrollView.setLayoutParams(hScrollLLPs);
				subMenuScrollView.setHorizontalScrollBarEnabled(false);
				subMenuScrollView.setPadding(20, 0, 60, 0);

				// create linear layout with buttons
				LinearLayout subMenuButtonLinearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams subMenuButtonLinearLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, subMenuHeight);
				subMenuButtonLinearLayout.setLayoutParams(subMenuButtonLinearLayoutParams);
				subMenuButtonLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

				for (final Menu subMenu : menu.getSubMenus()) {
					final HelveticaButton subMenuButton = new HelveticaButton(this);
					LinearLayout.LayoutParams subMenuButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							30);
					subMenuButton.setLayoutParams(subMenuButtonLayoutParams);
					subMenuButton.setBackgroundDrawable(null);
					subMenuButton.setGravity(Gravity.CENTER_VERTICAL);
					subMenuButton.setPadding(30, 0, 30, 0);
					subMenuButton.setText(GUIUtil.getValue(subMenu.getTextid(), subMenu.getId()));
					subMenuButton.setTextColor(csl);
					// A submenu click records the id, moves the highlight to this button and opens
					// its page, unless the menu is disabled.
					subMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							EQLLogger.logDebug("submenu onClick, menuid:" + subMenu.getId());
							if (!StartupActivity.backButtonAndMenuDisabled) {
								selectedMenuId = subMenu.getId();
								if (selectedSubMenuButton == null || selectedSubMenuButton != subMenuButton) {
									if (selectedSubMenuButton != null) {
										selectedSubMenuButton.setSelected(false);
									}
									subMenuButton.setSelected(true);
									selectedSubMenuButton = subMenuButton;
								}
								showSubPage(subMenu, true);
							}
						}
					});
					subMenuButtonLinearLayout.addView(subMenuButton);
				}
				subMenuScrollView.addView(subMenuButtonLinearLayout);
				frameLayout.addView(subMenuScrollView);

				// '<' image, not added to the layout
				ImageView subMenuLeftImage = new ImageView(this);
				FrameLayout.LayoutParams leftImageLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
				subMenuLeftImage.setLayoutParams(leftImageLayoutParams);
				subMenuLeftImage.setImageResource(R.drawable.bal_also);

				// '>' image, not added to the layout
				ImageView subMenuRightImage = new ImageView(this);
				FrameLayout.LayoutParams rightImageLayoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				subMenuRightImage.setLayoutParams(rightImageLayoutParams);
				subMenuRightImage.setImageResource(R.drawable.jobb_also);

				subMenuLinearLayout.addView(frameLayout);
			}
			if (menuFlipper == null) {
				System.exit(0);
			}
			menuFlipper.addView(subMenuLinearLayout);

			final int menuIndex = menuIdx;
			// A main button click moves the highlight here and clears any submenu highlight. A
			// menu without submenus hides the submenu bar and opens its page directly. Otherwise
			// the flipper shows this menu's panel at the same index.
			menuButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EQLLogger.logDebug("menu onClick, menuid:" + menu.getId());
					if (!StartupActivity.backButtonAndMenuDisabled) {
						selectedMenuId = menu.getId();
						if (selectedMenuButton == null || (selectedMenuButton != menuButton)) {
							if (selectedMenuButton != null) {
								selectedMenuButton.setSelected(false);
							}
							menuButton.setSelected(true);
							selectedMenuButton = menuButton;
						}

						if (selectedSubMenuButton != null) {
							selectedSubMenuButton.setSelected(false);
						}
						selectedSubMenuButton = null;

						if (menu.getSubMenus() == null || menu.getSubMenus().size() == 0) {
							menuFlipper.setVisibility(View.GONE);
							showSubPage(menu, true);
						} else {
							menuFlipper.setVisibility(View.VISIBLE);
							menuFlipper.setDisplayedChild(menuIndex);
						}
					}
				}
			});

			mainMenuLinearLayout.addView(menuButton);
		}
	}

	/**
	 * Builds the landscape menu as flipper panels. Child 0 is the scrollable list of main buttons,
	 * inserted at the front after the loop. Each menu i then owns child i + 1. Example: the third
	 * menu (i = 2) opens flipper child 3.
	 */
	private void createLandscapeMenu() {
		ScrollView mainScrollView = new ScrollView(this);
		LinearLayout.LayoutParams mainScrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mainScrollView.setLayoutParams(mainScrollViewLayoutParams);
		mainScrollView.setVerticalScrollBarEnabled(false);

		mainMenuLinearLayout = new LinearLayout(this);
		LinearLayout.LayoutParams mainMenuLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mainMenuLinearLayout.setLayoutParams(mainMenuLinearLayoutParams);
		mainMenuLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mainMenuLinearLayout.setBackgroundResource(R.drawable.menu_fekvo_2_closed);

		for (int menuIdx = 0; menuIdx < StartupActivity.menu.size(); menuIdx++) {
			final Menu menu = StartupActivity.menu.get(menuIdx);
			final HelveticaButton menuButton = new HelveticaButton(this);
			LinearLayout.LayoutParams menuButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			menuButton.setLayoutParams(menuButtonParams);
			menuButton.setBackgroundDrawable(null);
			menuButton.setPadding(0, 30, 0, 30);
			menuButton.setText(GUIUtil.getValue(menu.getTextid(), menu.getId()));
			ColorStateList csl = this.getResources().getColorStateList(R.drawable.buttoncolor);
			menuButton.setTextColor(csl);

			EQLLogger.logDebug("create " + menu.getId());

			Drawable icon = null;
			int iconId = getResources().getIdentifier(menu.getIcon(), "drawable", getPackageName());
			if (iconId != 0) {
				icon = getResources().getDrawable(iconId);
			}
			menuButton.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			menuButton.setGravity(Gravity.CENTER_HORIZONTAL);

			// Created even when empty, so each menu keeps its flipper slot.
			final RelativeLayout subMenuRelativeLayout = new RelativeLayout(this);
			if (menu.getSubMenus() == null || menu.getSubMenus().size() == 0) {
				// nothing to do
			} else {
				LinearLayout.LayoutParams subMenuRelativeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				subMenuRelativeLayout.setLayoutParams(subMenuRelativeLayoutParams);

				ScrollView subScrollView = new ScrollView(this);
				subScrollView.setVerticalScrollBarEnabled(false);
				LinearLayout.LayoutParams subScrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				subScrollView.setLayoutParams(subScrollViewLayoutParams);

				LinearLayout subMenuLinearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams subMenuLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				subMenuLinearLayout.setLayoutParams(subMenuLinearLayoutParams);
				subMenuLinearLayout.setBackgroundResource(R.drawable.menu_fekvo_2_open_back);
				subMenuLinearLayout.setOrientation(LinearLayout.VERTICAL);

				// menu name to start the submenu/accordion menu chapter
				HelveticaTextView subMenuTextView = new HelveticaTextView(this);
				LinearLayout.LayoutParams subMenuTextViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				subMenuTextView.setLayoutParams(subMenuTextViewLayoutParams);
				subMenuTextView.setGravity(Gravity.CENTER_HORIZONTAL);
				subMenuTextView.setPadding(0, 20, 0, 20);
				subMenuTextView.setText(GUIUtil.getValue(menu.getTextid(), menu.getId()));
				subMenuTextView.setTextColor(0xFFC6E56D);
				subMenuTextView.setTextSize(16);
				// Tapping the panel title returns to the main button list and clears the
				// highlights and the stored menu id.
				subMenuTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StartupActivity.backButtonAndMenuDisabled) {
							menuFlipper.setDisplayedChild(0);
							if (selectedMenuButton != null) {
								selectedMenuButton.setSelected(false);
								selectedMenuButton = null;
							}
							if (selectedSubMenuButton != null) {
								selectedSubMenuButton.setSelected(false);
								selectedSubMenuButton = null;
							}
							selectedMenuId = "";
						}
					}
				});
				subMenuLinearLayout.addView(subMenuTextView);

				ImageView subMenuSeparator = new ImageView(this);
				LinearLayout.LayoutParams subMenuSeparatorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				subMenuSeparator.setLayoutParams(subMenuSeparatorLayoutParams);
				subMenuSeparator.setPadding(0, 30, 0, 12);
				subMenuSeparator.setImageResource(R.drawable.menu_horizontal_separator);
				subMenuLinearLayout.addView(subMenuSeparator);

				ScrollView subMenuScrollView = new ScrollView(this);
				subMenuScrollView.setVerticalScrollBarEnabled(false);
				LinearLayout.LayoutParams subMenuScrollViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				subMenuScrollView.setLayoutParams(subMenuScrollViewParams);

				LinearLayout subMenuButtonLinearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams subMenuButtonLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				subMenuButtonLinearLayout.setLayoutParams(subMenuButtonLinearLayoutParams);
				subMenuButtonLinearLayout.setOrientation(LinearLayout.VERTICAL);

				for (final Menu subMenu : menu.getSubMenus()) {
					final HelveticaButton subMenuButton = new HelveticaButton(this);
					LinearLayout.LayoutParams subMenuButtonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					subMenuButton.setLayoutParams(subMenuButtonLayoutParams);
					subMenuButton.setBackgroundDrawable(null);
					subMenuButton.setPadding(0, 12, 0, 12);
					subMenuButton.setText(GUIUtil.getValue(subMenu.getTextid(), subMenu.getId()));
					ColorStateList sboCsl = this.getResources().getColorStateList(R.drawable.buttoncolor);
					subMenuButton.setTextColor(sboCsl);
					subMenuButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							EQLLogger.logDebug("submenu onClick, menuid:" + subMenu.getId());
							if (!StartupActivity.backButtonAndMenuDisabled) {
								selectedMenuId = subMenu.getId();
								if (selectedSubMenuButton == null || selectedSubMenuButton != subMenuButton) {
									if (selectedSubMenuButton != null) {
										selectedSubMenuButton.setSelected(false);
									}
									subMenuButton.setSelected(true);
									selectedSubMenuButton = subMenuButton;
								}

								showSubPage(subMenu, true);
							}
						}
					});
					ImageView subMenuSeparator2 = new ImageView(this);
					LinearLayout.LayoutParams subMenuSeparator2LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					subMenuSeparator2.setLayoutParams(subMenuSeparator2LayoutParams);
					subMenuSeparator2.setPadding(0, 12, 0, 12);
					subMenuSeparator2.setImageResource(R.drawable.menu_horizontal_separator);

					// Each button is followed by a separator, so submenu k sits at child 2k of the
					// column.
					subMenuButtonLinearLayout.addView(subMenuButton);
					subMenuButtonLinearLayout.addView(subMenuSeparator2);
				}
				subMenuScrollView.addView(subMenuButtonLinearLayout);

				subMenuLinearLayout.addView(subMenuScrollView);

				subScrollView.addView(subMenuLinearLayout);
				subMenuRelativeLayout.addView(subScrollView);
			}

			menuFlipper.addView(subMenuRelativeLayout);

			final int menuIndex = menuIdx;
			menuButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EQLLogger.logDebug("menu onClick, menuid:" + menu.getId());
					if (!StartupActivity.backButtonAndMenuDisabled) {
						selectedMenuId = menu.getId();
						if (selectedMenuButton == null || (selectedMenuButton != menuButton)) {
							if (selectedMenuButton != null) {
								selectedMenuButton.setSelected(false);
							}
							menuButton.setSelected(true);
							selectedMenuButton = menuButton;
						}

						if (menu.getSubMenus() == null || menu.getSubMenus().size() == 0) {
							showSubPage(menu, true);
						} else {
							menuFlipper.setVisibility(View.VISIBLE);
							// Offset by one because child 0 holds the main button list.
							menuFlipper.setDisplayedChild(menuIndex + 1);
						}
					}
				}
			});

			mainMenuLinearLayout.addView(menuButton);
		}

		mainScrollView.addView(mainMenuLinearLayout);

		// Inserted at index 0 after the loop, which shifts every submenu panel up by one.
		menuFlipper.addView(mainScrollView, 0);
		menuFlipper.setDisplayedChild(0);
	}

	@SuppressWarnings("unused")
	private void showMenuById() {
	}

	@SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
	private void showSubPage(Menu menu, boolean isArrivedFromMenu) {
		try {
			Class<BasePage> clazz = (Class<BasePage>) Class.forName(menu.getController());
			BasePage previousPage = basePage;
			if (StartupActivity.menuMap.containsKey(menu.getId())) {
				basePage = StartupActivity.menuMap.get(menu.getId());
			} else {
				basePage = clazz.newInstance();
				basePage.setId(menu.getId());
				basePage.setActivity_bundle(activityBundle);
				StartupActivity.menuMap.put(menu.getId(), basePage);
			}

			onAccountPage = false;
			if (!GUIUtil.showSubView(this, basePage, isArrivedFromMenu)) {
				basePage = previousPage;
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds menuId among the main menus and then their submenus, highlights the matching buttons
	 * and shows the matching panel, and returns the Menu. It returns null and changes nothing if
	 * the id is not found. mainIdx is the main menu's position and subIdx the submenu's position
	 * within it. Example: the second submenu of the first menu gives mainIdx 0 and subIdx 1.
	 */
	public Menu setSelectedMenuById(String menuId) {
		Menu result = null;
		Menu selectedMenu = null;
		int mainIdx = 0;
		int subIdx = -1;
		boolean isSubMenu = false;
		for (Menu menu : StartupActivity.menu) {
			if (menuId.equals(menu.getId())) {
				selectedMenu = menu;
				break;
			} else {
				// subIdx restarts for each main menu, so after a break it holds the position
				// inside the matching menu only.
				subIdx = 0;
				if (menu.getSubMenus() != null) {
					for (Menu subMenu : menu.getSubMenus()) {
						if (menuId.equals(subMenu.getId())) {
							selectedMenu = subMenu;
							isSubMenu = true;
							break;
						}
						subIdx++;
					}
				}
				if (isSubMenu) {
					break;
				}
			}
			mainIdx++;
		}

		if (selectedMenu != null) {
			if (selectedMenuButton != null) {
				selectedMenuButton.setSelected(false);
				selectedMenuButton = null;
			}
			// Relies on mainMenuLinearLayout holding the main buttons in the same order as
			// StartupActivity.menu.
			selectedMenuButton = (HelveticaButton) mainMenuLinearLayout.getChildAt(mainIdx);
			selectedMenuButton.setSelected(true);

			EQLLogger.logDebug("selectedMenu:" + selectedMenu);
			LinearLayout subMenuLinearLayout = null;
			LinearLayout subMenuButtonLinearLayout = null;

			menuFlipper.setVisibility(View.VISIBLE);

			if (!isSubMenu && (selectedMenu.getSubMenus() == null || selectedMenu.getSubMenus().size() == 0)) {
				// A menu without submenus has an empty panel, so only its main button is highlighted.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					menuFlipper.setVisibility(View.GONE);
				} else {
					menuFlipper.setDisplayedChild(0);
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Portrait panel i belongs to menu i. The cast chain follows the panel layout
				// built in createPortraitMenu to reach the row of submenu buttons.
				menuFlipper.setDisplayedChild(mainIdx);
				subMenuButtonLinearLayout = (LinearLayout) ((HorizontalScrollView) ((FrameLayout) ((LinearLayout) menuFlipper.getChildAt(mainIdx)).getChildAt(1)).getChildAt(0)).getChildAt(0);
			} else {
				// Landscape panel i + 1 belongs to menu i. Example: mainIdx 0 and subIdx 1 show
				// child 1 and pick button child 2, after the doubling below.
				menuFlipper.setDisplayedChild(mainIdx + 1);
				subMenuLinearLayout = (LinearLayout) ((ScrollView) ((RelativeLayout) menuFlipper.getChildAt(mainIdx + 1)).getChildAt(0)).getChildAt(0);
				EQLLogger.logDebug("subMenuLinearLayout:" + subMenuLinearLayout);
				subMenuButtonLinearLayout = (LinearLayout) ((ScrollView) ((LinearLayout) subMenuLinearLayout).getChildAt(2)).getChildAt(0);
				EQLLogger.logDebug("subMenuButtonLinearLayout:" + subMenuButtonLinearLayout);
				subIdx = subIdx * 2; // in landscape, a separator follows each submenu button
			}

			if (selectedSubMenuButton != null) {
				selectedSubMenuButton.setSelected(false);
			}

			selectedSubMenuButton = null;
			if (isSubMenu) {
				// Reached only when the submenu layout was resolved, because a submenu match
				// always takes one of the two panel branches above.
				selectedSubMenuButton = (HelveticaButton) subMenuButtonLinearLayout.getChildAt(subIdx);
				selectedSubMenuButton.setSelected(true);
			}

			result = selectedMenu;
		}

		return result;
	}

	/**
	 * Clears both highlights. In portrait the submenu bar is hidden; in landscape the flipper
	 * returns to the main button list.
	 */
	private void resetMenuSelection() {
		if (selectedMenuButton != null) {
			selectedMenuButton.setSelected(false);
			selectedMenuButton = null;
		}

		if (selectedSubMenuButton != null) {
			selectedSubMenuButton.setSelected(false);
			selectedSubMenuButton = null;
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			menuFlipper.setVisibility(View.GONE);
		} else {
			menuFlipper.setVisibility(View.VISIBLE);
			if (menuFlipper.getDisplayedChild() != 0) {
				menuFlipper.setDisplayedChild(0);
			}
		}
	}

	@Override
	public BasePage getBasePage() {
		return basePage;
	}

	/**
	 * The logo behaves like the accounts button.
	 */
	public void logoClicked(View v) {
		onAccountsButtonClick(v);
	}

}
