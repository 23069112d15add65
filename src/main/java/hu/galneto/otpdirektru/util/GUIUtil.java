/*
 * Static helpers that drive the app's shared screen. They fill labels from the language message
 * store, show and hide one shared progress dialog and several alerts, swap page layouts into the
 * activity's content flipper, and keep the account spinner in step with StartupActivity's static
 * account state. Navigation runs from a show...View method, which fetches or creates a cached
 * BasePage in StartupActivity.menuMap, through showSubView. That filters the session's cached
 * accounts for the page's procedure, rebuilds the spinner and StartupActivity.validAccounts, then
 * inflates the page and calls its init. Spinner positions and validAccounts indexes stay aligned,
 * and a selection change writes StartupActivity.selectedAccount and reaches the page through
 * onAccountChange.
 */
package hu.galneto.otpdirektru.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.AccountItem;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.DepositItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.communication.webservice.Poller;
import hu.galneto.otpdirektru.customGUI.HelveticaButton;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.accounts.AccountHistory;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.accounts.CustomSpinnerAdapter;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.main.menu.MenuMobil;
import hu.galneto.otpdirektru.main.settings.ChangePassword;
import hu.galneto.otpdirektru.main.transactions.TransactionForm;
import hu.galneto.otpdirektru.threestep.ThreeStepPageTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Every member is static; apart from the shared progress dialog, all state it reads or writes
 * lives in StartupActivity, BaseActivityMobil, BaseActivityTablet and Session.
 */
public class GUIUtil {

	/**
	 * Shared by both progress methods: whichever call creates it fixes its cancelability and
	 * context, and hideProgressBar nulls it so the next show builds a fresh dialog.
	 */
	public static ProgressDialog dialog;

	/**
	 * Looks up name in the message store and puts it on the view with that id; returns false when
	 * the view or the message is missing.
	 */
	public static boolean setLabelTextFromMessage(final Activity ac, final int id,
			final String name) {

		boolean siker = false;
		String value = OTPCommunicationFactory.languageInstance().getMessage(name);
		View v = ac.findViewById(id);
		if (v != null && value != null) {
			// Turns each literal backslash-n pair in the message into a real line break, so a
			// stored "a\nb" shows on two lines.
			value    = value.replaceAll("\\\\n", "\n");
			
			// ToggleButton is itself a TextView, so it is excluded here to reach the branch that
			// also sets its on and off captions.
			if (v instanceof TextView && !(v instanceof ToggleButton)) { 
				siker = true;
				TextView tv = (TextView) v;
				tv.setText(value);
			}else if (v instanceof ToggleButton) { 
				siker = true;
				ToggleButton tb = (ToggleButton) v;
				tb.setTextOn(value);
				tb.setTextOff(value);
				tb.setText(value);
			}else if (v instanceof HelveticaButton) { 
				siker = true;
				HelveticaButton hb = (HelveticaButton) v;
				hb.setText(value);
			}else if (v instanceof Button) { 
				siker = true;
				Button b = (Button) v;
				b.setText(value);
			}
		}
		return siker;
	}

	/**
	 * Unlike the Activity overload below, the third argument here is a message key, and the text
	 * is set without newline conversion; a view that is not a TextView makes the cast throw and
	 * the result stays false.
	 */
	public static boolean setLabelText(final View ac, final int id,
			final String name) {

		boolean siker = false;
		try {
			TextView tv = (TextView) ac.findViewById(id);
			if (tv != null) {
				siker = true;
				tv.setText(OTPCommunicationFactory.languageInstance().getMessage(
						name));
			}
		} catch (Exception e) {
		}

		return siker;
	}

	/**
	 * Sets value as literal text with no message lookup; false if the view is absent or not a
	 * TextView.
	 */
	public static boolean setLabelText(final Activity ac, final int id,
			final String value) {

		boolean siker = false;
		try {
			TextView tv = (TextView) ac.findViewById(id);
			if (tv != null) {
				siker = true;
				tv.setText(value);
			}
		} catch (Exception e) {
		}

		return siker;
	}

	/**
	 * A lookup that returns null, returns the key itself, or throws counts as missing and yields
	 * defaultVal; for example, a key "x" answered with "x" gives the default.
	 */
	public static String getValue(String id, String defaultVal) {

		String retVal = defaultVal;
		try {
			String val = OTPCommunicationFactory.languageInstance().getMessage(
					id);
			if (val != null && !val.equals(id)) {
				retVal = val;
			}
		} catch (Exception e) {
		}

		return retVal;
	}

	/**
	 * The context must be an Activity, because the progress drawable is loaded through a cast; a
	 * second call before hideProgressBar reuses and reshows the existing dialog without building a
	 * new one.
	 */
	public static void showProgressBar(Context fromContext) {
		try {
			if (dialog == null) {
				EQLLogger.logDebug("showProgressBar create");
				dialog = new ProgressDialog(fromContext);
				dialog.setIndeterminate(true);
				Drawable d = ((Activity) fromContext).getResources()
						.getDrawable(R.drawable.progress);
				dialog.setIndeterminateDrawable(d);
				// Not cancelable, so the back key cannot dismiss it; only hideProgressBar closes
				// it.
				dialog.setCancelable(false);
				dialog
						.setMessage(OTPCommunicationFactory.languageInstance()
								.getMessage("jsp.waitmessages.common.query"));
			}
			EQLLogger.logDebug("showProgressBar show elott");
			dialog.show();
			EQLLogger.logDebug("showProgressBar show utan");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void showCancelableProgressBar(Context fromContext) {
		try {
			if (dialog == null) {
				EQLLogger.logDebug("showProgressBar create");
				dialog = new ProgressDialog(fromContext);
				dialog.setIndeterminate(true);
				Drawable d = ((Activity) fromContext).getResources()
						.getDrawable(R.drawable.progress);
				dialog.setIndeterminateDrawable(d);
				// Back key may cancel, but a touch outside may not.
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog
						.setMessage(OTPCommunicationFactory.languageInstance()
								.getMessage("jsp.waitmessages.common.query"));
				
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						// The only effect of cancelling is raising the shared Poller.isCancel
						// flag; the dialog field is not cleared here.
						Poller.isCancel = true;
					}
				});
			}
			EQLLogger.logDebug("showProgressBar show elott");
			dialog.show();
			EQLLogger.logDebug("showProgressBar show utan");
		} catch (Exception e) {
			
		}
	}

	/**
	 * Dismisses and drops the shared dialog; calling it when nothing is shown does nothing, and
	 * errors from dismiss are swallowed.
	 */
	public static void hideProgressBar() {
		try {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Non-cancelable alert whose single "OK" button just closes it.
	 */
	public static void showAlert(Context cn, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(cn);
		builder
				.setMessage(msg)
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same alert, but the caller's listener handles the "OK" press and is responsible for any
	 * follow-up.
	 */
	public static void showAlert(Context cn, String msg,
			DialogInterface.OnClickListener ocl) {

		AlertDialog.Builder builder = new AlertDialog.Builder(cn);
		builder.setMessage(msg).setCancelable(false).setNegativeButton("OK",
				ocl);
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * After "OK" the mobile layout goes to the main menu; on tablets the context must be a
	 * BaseActivityTablet, which shows its accounts menu.
	 */
	public static void showAlertAndGoMenu(final Context cn, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(cn);
		builder
				.setMessage(msg)
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						if (StartupActivity.isMobile) {
							showMobilMenu((Activity) cn);
						} else {
							((BaseActivityTablet) cn).showAccountsMenu(false);
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same as showAlertAndGoMenu except that the mobile layout goes to the accounts overview
	 * instead of the menu.
	 */
	public static void showAlertAndGoAccounts(final Context cn, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(cn);
		builder
				.setMessage(msg)
				.setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();

						if (StartupActivity.isMobile) {
							showMobilAccountsView((Activity) cn);
						} else {
							((BaseActivityTablet) cn).showAccountsMenu(false);
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Neutral button with a null listener, so pressing it only closes the dialog; this dialog
	 * stays cancelable.
	 */
	public static void showNoNetworkError(Context fromContext) {
		AlertDialog.Builder ad = new AlertDialog.Builder(fromContext);
		ad.setMessage(OTPCommunicationFactory.languageInstance().getMessage(
				"mobilalkalmazas.ui.errors.noconnection"));
		ad.setNeutralButton(OTPCommunicationFactory.languageInstance()
				.getMessage("mobilalkalmazas.ui.common.button.ok"), null);
		ad.create().show();

	}

	/**
	 * Generic failure alert built the same way as showNoNetworkError, with a different message
	 * key.
	 */
	public static void showDefaultError(Context fromContext) {
		AlertDialog.Builder ad = new AlertDialog.Builder(fromContext);
		ad.setMessage(OTPCommunicationFactory.languageInstance().getMessage(
				"jsp.staticinfo.RESULT_FAILED"));
		ad.setNeutralButton(OTPCommunicationFactory.languageInstance()
				.getMessage("mobilalkalmazas.ui.common.button.ok"), null);
		ad.create().show();

	}

	/**
	 * Returns false and leaves the current screen untouched when no account qualifies for the
	 * page; otherwise rebuilds the spinner, swaps in the page's layout and applies the page's
	 * spinner enabled state.
	 */
	public static boolean showSubView(Activity ac, BasePage bp,
			boolean arrivedFromMenu) {

		boolean siker = false;
		// Runs before the account check so the page already has its activity and type when
		// checkAccountsForPage asks it for a procedure and entry permission.
		initSubView(ac, bp, arrivedFromMenu);

		if (!checkAccounts(ac, bp, arrivedFromMenu)) {
			return false;
		} else {
			setSubView(ac, bp);
			setAccountSpinnerEnabled(ac, bp.isAccountSpinnerEnabled());
			siker = true;
		}
		return siker;
	}

	/**
	 * The page type is set to false here, yet the accounts are still filtered as if arriving from
	 * the menu.
	 */
	public static boolean showSubView(Activity ac, BasePage bp) {

		boolean siker = false;
		initSubView(ac, bp);

		if (!checkAccounts(ac, bp, true)) {
			return false;
		} else {
			setSubView(ac, bp);
			setAccountSpinnerEnabled(ac, bp.isAccountSpinnerEnabled());
			siker = true;
		}
		return siker;
	}

	/**
	 * Returns true without touching the spinner when the session has no cached accounts; false
	 * only when filtering leaves none.
	 */
	public static boolean checkAccounts(Activity ac, BasePage bp,
			boolean arrivedFromMenu) {

		if (Session.getSzamlakFromCache() != null) {
			List<Account> validAccountsForPrecure = null;

			if (arrivedFromMenu) {
				validAccountsForPrecure = checkAccountsForPage(ac, bp);
			} else {
				// Copies validAccounts because updateAccountSpinner clears that same list before
				// reading its input; passing it directly would leave the spinner empty.
				validAccountsForPrecure = new ArrayList<Account>();
				validAccountsForPrecure.addAll(StartupActivity.validAccounts);
			}

			if (validAccountsForPrecure == null
					|| validAccountsForPrecure.size() == 0) {
				return false;
			} else {
				updateAccountSpinner(ac, bp, validAccountsForPrecure);
			}
		}
		return true;
	}

	/**
	 * Builds the page's account list afresh, so the no-account and wrong-account alerts may show
	 * as a side effect; null or absence of acc gives false.
	 */
	public static boolean checkAccountIsValidForPage(final Activity ac,
			final BasePage bp, Account acc) {
		List<Account> validAccountsForPrecure = checkAccountsForPage(ac, bp);

		if (validAccountsForPrecure != null && validAccountsForPrecure.contains(acc)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void initSubView(Activity ac, BasePage bp) {
		bp.setActivity(ac);
		bp.setType(false);
	}

	public static void initSubView(Activity ac, BasePage bp, boolean arrivedFromMenu) {
		bp.setActivity(ac);
		bp.setType(arrivedFromMenu);
	}

	/**
	 * Inflates a new view from the page's layout id on every call, with no parent view.
	 */
	public static View getSubScreen(Activity ac, BasePage activity) {

		int resid = activity.getResourceId();
		EQLLogger
				.logDebug("getSubScreen BasePage:" + activity + " ,resourceid:" 
						+ activity.getResourceId());
		View view = ac.getLayoutInflater().inflate(resid, null);
		EQLLogger.logDebug("getSubScreen View:" + view);

		return view;
	}

	/**
	 * Requires a ViewFlipper with id contentflipper in the activity; removing all views first
	 * keeps exactly one page in it.
	 */
	public static void setSubView(Activity ac, BasePage activity) {

		ViewFlipper vf = (ViewFlipper) ac.findViewById(R.id.contentflipper);
		vf.removeAllViews();
		vf.addView(getSubScreen(ac, activity), 0);

		EQLLogger.logDebug("setSubView, contentFlipper childs:"
				+ vf.getChildCount());
		EQLLogger.logDebug("setSubView, contentFlipper child 0 view:"
				+ vf.getChildAt(0));
		vf.setDisplayedChild(0);
		// Runs after the new layout sits in the flipper and is shown, so the page's init works on
		// the freshly inflated views.
		activity.init();
	}

	/**
	 * Sets the translated message only when one exists (non-null and different from the key);
	 * otherwise the label keeps its current text and false is returned.
	 */
	public static boolean setLabelTextTo(Activity ac, int id, String value) {

		boolean siker = false;
		try {
			TextView tv = (TextView) ac.findViewById(id);
			if (tv != null) {
				String message = OTPCommunicationFactory.languageInstance()
						.getMessage(value);
				if (message != null && !message.equals(value)) {
					siker = true;
					message = message.replaceAll("\\\\n", "\n");
					tv.setText(message);
				}
			}
		} catch (Exception e) {
		}

		return siker;
	}

	/**
	 * With star set, the message gets " *" appended; without it, this behaves exactly like the
	 * three-argument overload.
	 */
	public static boolean setLabelTextTo(Activity ac, int id, String value,
			boolean star) {

		boolean siker = false;
		if (!star) {
			siker = setLabelTextTo(ac, id, value);
		} else {
			try {
				TextView tv = (TextView) ac.findViewById(id);
				if (tv != null) {
					String message = OTPCommunicationFactory.languageInstance()
							.getMessage(value);
					if (message != null && !message.equals(value)) {
						siker = true;
						message = message.replaceAll("\\\\n", "\n");
						tv.setText(message + " *");
					}
				}
			} catch (Exception e) {
			}
		}

		return siker;
	}

	/**
	 * Dialog counterpart of setLabelTextTo with the same missing-message rule.
	 */
	public static boolean setLabelTextTo(Dialog da, int id, String value) {

		boolean siker = false;
		try {
			TextView tv = (TextView) da.findViewById(id);
			if (tv != null) {
				String message = OTPCommunicationFactory.languageInstance()
						.getMessage(value);
				if (message != null && !message.equals(value)) {
					siker = true;
					message = message.replaceAll("\\\\n", "\n");
					tv.setText(message);
				}
			}
		} catch (Exception e) {
		}

		return siker;
	}

	/**
	 * Uses available balance for cards, no preset account number and no forced notification.
	 */
	public static void updateAccountSpinner(Activity activity, BasePage bp,
			List<Account> szamlak) {
		updateAccountSpinner(activity, bp, szamlak, true, null, false);
	}

	public static void updateAccountSpinner(Activity activity, BasePage bp,
			List<Account> szamlak, boolean LimitBalanceNotNeeded) {
		updateAccountSpinner(activity, bp, szamlak, LimitBalanceNotNeeded, null,
				false);
	}

	/**
	 * Rebuilds StartupActivity.validAccounts and the spinner entries together, one per available
	 * account in input order, so spinner position i always refers to validAccounts.get(i).
	 * LimitBalanceNotNeeded picks the card amount shown, szamlaszam chooses the account to
	 * preselect, and forciboly makes the page hear about the selection even when it did not
	 * change.
	 */
	public static void updateAccountSpinner(Activity activity, final BasePage bp,
			final List<Account> szamlak, boolean LimitBalanceNotNeeded,
			String szamlaszam, final boolean forciboly) {

		Spinner spinner = (Spinner) activity
				.findViewById(R.id.accountNumberSelectorSpinner);
		EQLLogger.logDebug("GUIUtil fillAccountSpinner spinner:" + spinner);

		int aktualis = 0;
		// Cleared before the loop, so szamlak must not be this same list.
		StartupActivity.validAccounts.clear();

		Collection<String> list = new ArrayList<String>();

		for (int i = 0; i < szamlak.size(); i++) {
			Account szamla = szamlak.get(i);
			
			// Unavailable accounts get neither an entry nor a validAccounts slot; with input [A
			// unavailable, B, C], B sits at position 0 and C at 1.
			if (szamla.isUnavailable()) {
				continue;
			}

			StartupActivity.validAccounts.add(szamla);

			String value = szamla.getAccountNumber();
			String t = "";

			if (szamla instanceof AccountItem) {
				AccountItem ai = (AccountItem) szamla;
				t = FormatUtil.formatAmount(ai.getBalance(), true);
			} else if (szamla instanceof CardItem) {
				CardItem ai = (CardItem) szamla;

				if (LimitBalanceNotNeeded) {
					t = FormatUtil.formatAmount(ai.getAvailableBalance(), true);
				} else {
					t = FormatUtil.formatAmount(ai.getLimitBalance(), true);
				}
				// Cards are listed under their formatted card number instead of the account
				// number.
				value = FormatUtil.formatCardNumber(((CardItem) szamla)
						.getCardNumber());
			} else if (szamla instanceof LoanItem) {
				LoanItem li = (LoanItem) szamla;
				t = FormatUtil.formatAmount(li.getInitialAmount(), true);
			} else if (szamla instanceof DepositItem) {
				DepositItem di = (DepositItem) szamla;
				t = FormatUtil.formatAmount(di.getBalance(), true);
			}

			list.add(FormatUtil.formatSpinnerAccount(szamla.getName(), value,
					t, szamla.getCurrency()));

			// Without szamlaszam, the current selection is matched by number and class name; with
			// it, by number alone. A later match overwrites an earlier one and with no match
			// position 0 is selected.
			if (szamlaszam == null
					&& StartupActivity.selectedAccount != null
					&& StartupActivity.selectedAccount.getAccountNumber()
							.equals(szamla.getAccountNumber())
					&& StartupActivity.selectedAccount.getClassName().equals(
							szamla.getClassName())) {
				// Index of the entry just added; in the [A unavailable, B, C] example with C
				// selected this gives 1.
				aktualis = StartupActivity.validAccounts.size() - 1;
			} else if (szamlaszam != null
					&& szamla.getAccountNumber().equals(szamlaszam)) {
				aktualis = StartupActivity.validAccounts.size() - 1;
			}
		}

		CustomSpinnerAdapter spinnerArrayAdapter = new CustomSpinnerAdapter(
				activity, R.layout.account_spinner_layout, (List<String>) list,
				StartupActivity.isMobile);
		spinnerArrayAdapter.setDropDownViewResource(R.layout.single_choice);
		spinner.setAdapter(spinnerArrayAdapter);

		// Attached before setSelection below so the selection event reaches this listener.
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(
					android.widget.AdapterView<?> arg0,
					android.view.View arg1, int arg2, long arg3) {

				// Guards against positions beyond the rebuilt list.
				if (StartupActivity.validAccounts.size() > arg2) {
					boolean valtozas = false;
					if (StartupActivity.selectedAccount == null) {
						// With no previous selection the account is stored but, unless forciboly
						// is set, onAccountChange is not called, because valtozas stays false.
						StartupActivity.selectedAccount = StartupActivity.validAccounts
								.get(arg2);
					} else if (!StartupActivity.selectedAccount
							.equals(StartupActivity.validAccounts.get(arg2))) {
						valtozas = true;
					}

					if (valtozas || forciboly) {
						StartupActivity.selectedAccount = StartupActivity.validAccounts
								.get(arg2);
						bp.onAccountChange(StartupActivity.selectedAccount);
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Captured before setSelection, since afterwards the position always equals aktualis.
		boolean ismegyAzonos = false;

		if (spinner.getSelectedItemPosition() == aktualis) {
			ismegyAzonos = true;
		}
		spinner.setSelection(aktualis);

		// re-selecting the same position fires no event, so notify the listener by hand
		if (forciboly) {
			if (ismegyAzonos) {
				OnItemSelectedListener ol = spinner.getOnItemSelectedListener();
				ol.onItemSelected(spinner, spinner.getSelectedView(), aktualis,
						spinner.getSelectedItemId());
			}
		}
	}

	/**
	 * Does nothing when the activity has no account spinner; only the mobile layout also swaps
	 * between the active and inactive background drawables.
	 */
	public static void setAccountSpinnerEnabled(Activity ac, boolean enabled) {

		Spinner spinner = (Spinner) ac
				.findViewById(R.id.accountNumberSelectorSpinner);

		if (spinner != null) {
			spinner.setEnabled(enabled);
			if (StartupActivity.isMobile) {
				if (enabled) {
					spinner.setBackgroundDrawable(ac.getResources().getDrawable(
							R.drawable.szla_valaszto));
				} else {
					spinner.setBackgroundDrawable(ac.getResources().getDrawable(
							R.drawable.szla_valaszto_inakt));
				}
			}
		}
	}

	public static void setSelectedAccountSpinner(String szamlaszam, Activity ac) {
		setSelectedAccountSpinner(szamlaszam, ac, false);
	}

	/**
	 * Selects the first spinner entry whose display text starts with szamlaszam; with no match
	 * nothing changes. forciboly re-fires the listener when that entry was already selected.
	 */
	public static void setSelectedAccountSpinner(String szamlaszam,
			Activity ac, boolean forciboly) {

		Spinner spinner = (Spinner) ac
				.findViewById(R.id.accountNumberSelectorSpinner);

		if (spinner != null) {
			for (int i = 0; i < spinner.getAdapter().getCount(); i++) {

				if (spinner.getAdapter().getItem(i).toString()
						.startsWith(szamlaszam)) {
					boolean ismegyAzonos = false;

					if (spinner.getSelectedItemPosition() == i) {
						ismegyAzonos = true;
					}

					spinner.setSelection(i);

					if (forciboly) {
						if (ismegyAzonos) {
							OnItemSelectedListener ol = spinner
									.getOnItemSelectedListener();
							if (ol != null) {
								ol.onItemSelected(spinner,
										spinner.getSelectedView(), i,
										spinner.getSelectedItemId());
							}
						}
					}

					break;
				}
			}
		}
	}

	/**
	 * Matches by text prefix and also by the class name stored at the same index of validAccounts,
	 * relying on the index alignment set up by updateAccountSpinner.
	 */
	public static void setSelectedAccountSpinner(String szamlaszam,
			String className, Activity ac) {
		try {
			Spinner spinner = (Spinner) ac
					.findViewById(R.id.accountNumberSelectorSpinner);

			if (spinner != null) {
				for (int i = 0; i < spinner.getAdapter().getCount(); i++) {

					Account acc = StartupActivity.validAccounts.get(i);

					if (spinner.getAdapter().getItem(i).toString()
							.startsWith(szamlaszam)
							&& acc.getClassName().equals(className)) {

						spinner.setSelection(i);
						return;
					}
				}
			}
		} catch (Exception r) {
			r.printStackTrace();
			// Any exception here, including an index past the end of validAccounts, prints the
			// trace and ends the whole process.
			System.exit(0);
		}
	}

	/**
	 * Returns an empty list for a null page, the whole cached list (which can be null) when the
	 * page has no procedure, and an empty list when the cache is empty. Otherwise it keeps the
	 * accounts allowed for the procedure, and returns null after an alert when none qualify or the
	 * page refuses them.
	 */
	public static List<Account> checkAccountsForPage(Context ac, BasePage p) {

		List<Account> szamlakForProceudre = new ArrayList<Account>();

		if (p == null) {
			return szamlakForProceudre;
		}

		boolean matched = false;

		String procedura = p.getProcedure();

		if (procedura == null) {
			szamlakForProceudre = Session.getSzamlakFromCache();
			return szamlakForProceudre;
		}

		if (Session.getSzamlakFromCache() == null
				|| Session.getSzamlakFromCache().size() == 0) {
			return szamlakForProceudre;
		} else {
			Iterator<Account> it = Session.getSzamlakFromCache().iterator();
			while (it.hasNext()) {
				Account acc = it.next();
				if (OTPCommunicationFactory.communicationInstance()
						.isRightForFunction(acc, procedura)) {
					if (szamlakForProceudre == null) {
						szamlakForProceudre = new ArrayList<Account>();
					}
					szamlakForProceudre.add(acc);

					// Records whether the currently selected account, compared by number and class
					// name, is among the allowed ones; StartupActivity.selectedAccount is read
					// here without a null check.
					if (acc.getAccountNumber() != null
							&& acc.getAccountNumber().equals(
									StartupActivity.selectedAccount
											.getAccountNumber())
							&& acc.getClassName().equals(
									StartupActivity.selectedAccount
											.getClassName())) {
						matched = true;
					}
				}
			}

			boolean isOnPageAllowedToEnter = p.isAllowedToEnter(szamlakForProceudre);

			if (szamlakForProceudre == null || szamlakForProceudre.size() == 0
					|| !isOnPageAllowedToEnter) {
				showAlert(
						ac,
						getValue(
								"mobilalkalmazas.ui.errors.noAccountsToTransaction",
								"Nincs olyan számla, amelyik engedélyezve van a szolgáltatás használatára."));
				// Null tells checkAccounts and checkAccountIsValidForPage that the page cannot be
				// entered.
				szamlakForProceudre = null;
			} else if (!matched) {
				// The list is still returned, so the spinner is rebuilt and updateAccountSpinner
				// falls back to position 0 when the old selection is gone.
				GUIUtil
						.showAlert(
								ac,
								getValue(
										"mobilalkalmazas.ui.errors.transactionNotAllowedOnAccount",
										"A kiválasztott számlán az adott tranzakció nem engedélyezett. Ezért az alkalmazás automatikusan másik számlát jelölt ki. Kérjük, hogy a művelet indítása előtt feltétlenül ellenőrizze a kiválasztott számlát!"));
			}
		}
		return szamlakForProceudre;
	}


	/**
	 * The menu page is created once under the key "MENU" and reused, so the activity must be a
	 * BaseActivityMobil on the first call; each call resets it to the normal, non-operations menu.
	 */
	public static void showMobilMenu(final Activity activity) {
		BasePage bp;
		if (StartupActivity.menuMap.containsKey("MENU")) {
			bp = StartupActivity.menuMap.get("MENU");
		} else {
			bp = new MenuMobil((BaseActivityMobil) activity);
			bp.setId("MENU");
			StartupActivity.menuMap.put("MENU", bp);
		}
		
		((MenuMobil) bp).setOperationsMenu(false);

		BaseActivityMobil.basePage = bp;
		// The showSubView result is ignored, so basePage already points at the menu even if the
		// account check fails.
		showSubView(activity, bp);
	}
	
	/**
	 * openMenu comes after showSubView so it acts on the freshly initialised menu layout.
	 */
	public static void showMobilMenuOpened(final Activity activity, int opened) {
		BasePage bp;
		if (StartupActivity.menuMap.containsKey("MENU")) {
			bp = StartupActivity.menuMap.get("MENU");
		} else {
			bp = new MenuMobil((BaseActivityMobil) activity);
			bp.setId("MENU");
			StartupActivity.menuMap.put("MENU", bp);
		}
		
		((MenuMobil) bp).setOperationsMenu(false);

		BaseActivityMobil.basePage = bp;
		showSubView(activity, bp);
		((MenuMobil) bp).openMenu(opened);
	}
	
	/**
	 * Shares the cached "MENU" page with showMobilMenu but switches it to the operations menu and
	 * opens entry 0.
	 */
	public static void showMobilOperationsMenu(final Activity activity) {
		BasePage bp;
		if (StartupActivity.menuMap.containsKey("MENU")) {
			bp = StartupActivity.menuMap.get("MENU");
		} else {
			bp = new MenuMobil((BaseActivityMobil) activity);
			bp.setId("MENU");
			StartupActivity.menuMap.put("MENU", bp);
		}
		
		((MenuMobil) bp).setOperationsMenu(true);
		
		BaseActivityMobil.basePage = bp;
		showSubView(activity, bp);
		((MenuMobil)bp).openMenu(0);
	}
	
	/**
	 * Only the mobile basePage is updated and the activity is cast to BaseActivityMobil
	 * unconditionally, so this is for the mobile layout only.
	 */
	public static void showMobilAccountsView(final Activity ac) {
		BasePage bp;
		if (StartupActivity.menuMap.containsKey("ACCOUNTS")) {
			bp = StartupActivity.menuMap.get("ACCOUNTS");
		} else {
			bp = new AccountsOverview();
			bp.setId("ACCOUNTS");
			StartupActivity.menuMap.put("ACCOUNTS", bp);
		}
		BaseActivityMobil.basePage = bp;
		showSubView(ac, bp);

		((BaseActivityMobil) ac).setOnAccountPage(true);
	}

	/**
	 * Both activity types' basePage fields are set because the same call serves phone and tablet;
	 * the tablet highlights the menu item with the same key as the cache.
	 */
	public static void showHistoryView(final Activity ac) {
		BasePage bp;
		if (StartupActivity.menuMap.containsKey("SZAMLATORTENET")) {
			bp = StartupActivity.menuMap.get("SZAMLATORTENET");
		} else {
			bp = new AccountHistory();
			bp.setId("SZAMLATORTENET");
			StartupActivity.menuMap.put("SZAMLATORTENET", bp);
		}
		BaseActivityMobil.basePage = bp;
		BaseActivityTablet.basePage = bp;
		showSubView(ac, bp);

		if (StartupActivity.isMobile) {
			((BaseActivityMobil) ac).setOnAccountPage(false);
		} else {
			((BaseActivityTablet) ac).setSelectedMenuById("SZAMLATORTENET");
		}
	}

	/**
	 * Same caching and navigation pattern as showHistoryView, for the transaction form page.
	 */
	public static void showTransactionFormView(final Activity activity) {
		BasePage bp;
		if (StartupActivity.menuMap.containsKey("TRANZAKCIOK_ELLENORZESE")) {
			bp = StartupActivity.menuMap
					.get("TRANZAKCIOK_ELLENORZESE");
		} else {
			bp = new TransactionForm();
			bp.setId("TRANZAKCIOK_ELLENORZESE");
			StartupActivity.menuMap.put("TRANZAKCIOK_ELLENORZESE", bp);
		}
		BaseActivityMobil.basePage = bp;
		BaseActivityTablet.basePage = bp;
		showSubView(activity, bp);

		if (StartupActivity.isMobile) {
			((BaseActivityMobil) activity).setOnAccountPage(false);
		} else {
			((BaseActivityTablet) activity)
					.setSelectedMenuById("TRANZAKCIOK_ELLENORZESE");
		}
	}

	/**
	 * Same caching and navigation pattern, for the password change page.
	 */
	public static void showPasswordChangeView(final Activity activity) {
		BasePage bp;
		if (StartupActivity.menuMap.containsKey("CHANGEPASSWORD")) {
			bp = StartupActivity.menuMap.get("CHANGEPASSWORD");
		} else {
			bp = new ChangePassword();
			bp.setId("CHANGEPASSWORD");
			StartupActivity.menuMap.put("CHANGEPASSWORD", bp);
		}

		BaseActivityMobil.basePage = bp;
		BaseActivityTablet.basePage = bp;
		showSubView(activity, bp);

		if (StartupActivity.isMobile) {
			((BaseActivityMobil) activity).setOnAccountPage(false);
		} else {
			((BaseActivityTablet) activity).setSelectedMenuById("CHANGEPASSWORD");
		}
	}

	/**
	 * Caches one ThreeStepPageTemplate per className, so different transfer forms keep separate
	 * pages while repeated calls reuse one.
	 */
	public static void showTransferForm(Activity activity, String className, Bundle bundle) {
		BasePage bp;
		if (StartupActivity.menuMap.containsKey(className)) {
			bp = StartupActivity.menuMap.get(className);
		} else {
			bp = new ThreeStepPageTemplate();
			bp.setId(className);
			StartupActivity.menuMap.put(className, bp);
		}
		
		// Set on every call and before showSubView, so the page's init, called from setSubView,
		// sees the current bundle.
		bp.setActivity_bundle(bundle);
		
		BaseActivityMobil.basePage = bp;
		BaseActivityTablet.basePage = bp;
		showSubView(activity, bp);
		
		if (StartupActivity.isMobile) {
			((BaseActivityMobil)activity).setOnAccountPage(false);
		} else {
			((BaseActivityTablet)activity).setSelectedMenuById(className);
		}
	}
	
	/**
	 * Hides the keyboard for the window that holds v.
	 */
	public static void hideSoftKeyboard(Context context, View v) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Tablets only: pins the current orientation, with the reverse variants where the platform has
	 * them. On older levels those fall back to the plain constants 0 and 1, which are LANDSCAPE
	 * and PORTRAIT. Any failure is printed and the orientation is left unlocked.
	 */
	public static void lockOrientation(Activity activity){
		boolean mobile = StartupActivity.isMobile;

		try {
			if (!mobile) {
				int currentOrientation = activity.getResources().getConfiguration().orientation;
				int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();   
				// the reverse orientation values only exist above API level 8
				int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 0;
				int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 1;
				if (Build.VERSION.SDK_INT > 8) {
					SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
					SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;
				}
	
				// Pairs the display rotation with the configuration orientation: rotations 0 and
				// 90 map portrait to the reverse-portrait value and landscape to landscape, while
				// 180 and 270 map portrait to portrait and landscape to the reverse-landscape
				// value.
				if (rotation == Surface.ROTATION_0
						|| rotation == Surface.ROTATION_90) {
	
					if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
						activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
	
				} else if (rotation == Surface.ROTATION_180
						|| rotation == Surface.ROTATION_270) {
	
					if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						activity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tablets only: hands orientation back to the system; on phones it leaves the requested
	 * orientation unchanged.
	 */
	public static void unlockOrientation(Activity activity) {
		boolean mobile = StartupActivity.isMobile;
		
		if (!mobile) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}
}
