/*
 * Shows the transaction-history query form for the account held in
 * StartupActivity.selectedAccount: its balance, a requested-interval choice, start and end dates,
 * a counter-account field and a three-way traffic-type filter. showSubScreen finds the views and
 * attaches listeners. The interval list, the slider in custom and the two date dialogs keep
 * selectedRangeSpinnerItem and the date labels in step. On phones a search opens a cached
 * AccountHistoryList page, while on tablets it runs a QueryHistoryTask in place. onSaveState and
 * onRestoreState carry the form across rotation, and the rotated flag decides whether usedHistory
 * is passed to the next tablet search.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.AccountItem;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.DepositItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.output.output_002.Output_002;
import hu.galneto.otpdirektru.customGUI.CustomSeekLayoutManager;
import hu.galneto.otpdirektru.customGUI.HelveticaTextView;
import hu.galneto.otpdirektru.customGUI.IntervalSpinnerUpdater;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Calendar;
import java.util.Date;

public class AccountHistory extends BasePage implements View.OnTouchListener, View.OnClickListener, IntervalSpinnerUpdater {

	/**
	 * Index of the last entry in mInput, which is the free day-to-day range; setIntervalSpinner
	 * maps -1 to it.
	 */
	public static final int INTERVAL_SPINNER_CUSTOMTIME = 4;

	private static final String PAGE_HISTORY_LIST = "HISTORYLIST";

	/**
	 * Self reference set in showSubScreen and handed to each QueryHistoryTask.
	 */
	private AccountHistory accountHistory;

	protected LinearLayout queryRangeSpinner;
	protected HelveticaTextView queries_condition;
	private CustomSeekLayoutManager custom;
	protected HelveticaTextView startDateTextView;
	protected HelveticaTextView endDateTextView;
	protected EditText counteraccountnumber;
	protected ImageView detailsSearcherIcon;
	protected ImageView upperButton;

	/**
	 * Index into mInput, 0 to 4, shown in queries_condition and passed to custom.onRangeChoosed.
	 */
	protected int selectedRangeSpinnerItem;
	protected final String[] mInput = new String[5];

	/**
	 * Result handed back through setUsedHistory; doSearchTablet passes it to the task only when
	 * the search follows a rotation, otherwise it is cleared to null first.
	 */
	private Output_002 usedHistory;

	/**
	 * Set by onRotate and read twice: showSubScreen skips the range reset, and doSearchTablet
	 * keeps usedHistory once before clearing the flag.
	 */
	private boolean rotated = false;
	/**
	 * Becomes true after the first tablet search, so onRotate repeats a search only if one was
	 * already made.
	 */
	private boolean searchButtonPressed = false;

	/**
	 * Must run before onRestoreState and the touch and click handlers, since it assigns
	 * queries_condition, custom, the date labels and detailsSearcherIcon that they dereference.
	 */
	@Override
	protected void showSubScreen() {
		this.accountHistory = this;
		GUIUtil.setLabelTextTo(getActivity(), R.id.account_history_label, "navmenu.szamlatortenet");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.account_history_requestedinterval, "jsp.REQUESTEDINTERVAL");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.account_history_detailserarch, "jsp.bankszamla.szamlainformaciok.SZURESIFELTETEL");
		GUIUtil.setLabelTextTo(getActivity(), R.id.account_history_accountnumber, "jsp.tranzakciotortenet.CELSZAMLA");
		GUIUtil.setLabelTextTo(getActivity(), R.id.account_history_transactiontype, "mobilalkalmazas.ui.jsp.FORGALOM_TIPUSA");
		GUIUtil.setLabelTextTo(getActivity(), R.id.account_history_debit, "jsp.TERHELES");
		GUIUtil.setLabelTextTo(getActivity(), R.id.account_history_credit, "jsp.JOVAIRAS");
		GUIUtil.setLabelTextTo(getActivity(), R.id.account_history_both, "jsp.bankszamla.szamlainformaciok.SZURESFORGALOM_MIND");
		GUIUtil.setLabelTextTo(getActivity(), R.id.last_transactions_title_for_transactions_overview_label, "mobilalkalmazas.ui.accounts.history.title");
		GUIUtil.setLabelTextTo(getActivity(), R.id.startdate2, "jsp.INDULODATUM");
		GUIUtil.setLabelTextTo(getActivity(), R.id.enddate2, "jsp.ZARODATUM");
		GUIUtil.setLabelTextFromMessage(getActivity(), R.id.doButton, "jsp.alt.elkuld");

		TextView amount = (TextView) getActivity().findViewById(R.id.upperAmount);
		TextView currency = (TextView) getActivity().findViewById(R.id.account_history_currency);
		if (currency != null) {
			// The currency and the balance come from the shared selected account, not from any
			// argument.
			currency.setText(StartupActivity.selectedAccount.getCurrency());
		}
		if (amount != null) {
			Account szamla = StartupActivity.selectedAccount;
			String balance = "";
			// The amount shown depends on the account's type: balance for accounts and deposits,
			// available balance for cards and initial amount for loans; any other type leaves the
			// text empty.
			if (szamla instanceof AccountItem) {
				AccountItem item = (AccountItem) szamla;
				balance = FormatUtil.formatAmount(item.getBalance(), true);
			} else if (szamla instanceof CardItem) {
				CardItem item = (CardItem) szamla;
				balance = FormatUtil.formatAmount(item.getAvailableBalance(), true);
			} else if (szamla instanceof LoanItem) {
				LoanItem item = (LoanItem) szamla;
				balance = FormatUtil.formatAmount(item.getInitialAmount(), true);
			} else if (szamla instanceof DepositItem) {
				DepositItem item = (DepositItem) szamla;
				balance = FormatUtil.formatAmount(item.getBalance(), true);
			}
			amount.setText(balance);
		}

		counteraccountnumber = (EditText) getActivity().findViewById(R.id.counteraccountnumber);

		detailsSearcherIcon = (ImageView) getActivity().findViewById(R.id.submenu_icon);
		detailsSearcherIcon.setOnClickListener(this);

		upperButton = (ImageView) getActivity().findViewById(R.id.upperImage);
		if (upperButton != null) {
			upperButton.setOnClickListener(this);
		}

		// A fresh screen starts at index 0 with no day shift; after rotation the selection
		// restored by onRestoreState is kept instead.
		if (!rotated) {
			CustomSeekLayoutManager.dayShiftValue = 0;
			selectedRangeSpinnerItem = 0;
		}
		queryRangeSpinner = (LinearLayout) getActivity().findViewById(R.id.queries_range_spinner);
		queries_condition = (HelveticaTextView) getActivity().findViewById(R.id.queries_condition);
		queries_condition.setText(OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.ui.accountHistory.queryConditions"));
		queryRangeSpinner.setOnTouchListener(this);

		// Fills mInput and shows the selected entry, so it has to run after queries_condition is
		// found.
		setQueryRangeSpinnerDefaultValue();

		custom = (CustomSeekLayoutManager) getActivity().findViewById(R.id.date_range_slider);
		startDateTextView = (HelveticaTextView) getActivity().findViewById(R.id.startdate);
		startDateTextView.setOnTouchListener(this);

		endDateTextView = (HelveticaTextView) getActivity().findViewById(R.id.enddate);
		endDateTextView.setOnTouchListener(this);

		// The slider writes the chosen dates into the two labels; the last flag is true on
		// tablets.
		custom.initVariables(getActivity(), this, this.startDateTextView, this.endDateTextView, !StartupActivity.isMobile);

		Button doSearch = (Button) getActivity().findViewById(R.id.doButton);
		doSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Phones move to a separate result page; tablets query on this page and remember
				// that a search happened so a rotation can repeat it.
				if (StartupActivity.isMobile) {
					doSearch();
				} else {
					searchButtonPressed = true;
					doSearchTablet();
				}
			}
		});

		// One listener serves all three toggles, and toggleCheck keeps exactly one of them
		// checked.
		View.OnClickListener toggleListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleCheck(v);
			}
		};

		((ToggleButton) getActivity().findViewById(R.id.all)).setOnClickListener(toggleListener);
		((ToggleButton) getActivity().findViewById(R.id.load)).setOnClickListener(toggleListener);
		((ToggleButton) getActivity().findViewById(R.id.credit)).setOnClickListener(toggleListener);

		getActivity().getIntent().getExtras();
	}

	/**
	 * The five labels are fetched again on every call, so a language change takes effect the next
	 * time the range text is set. selectedRangeSpinnerItem must be 0 to 4 here or the array lookup
	 * fails.
	 */
	protected void setQueryRangeSpinnerDefaultValue() {
		EQLLogger.log("parent Activity queryrangespinnerDefault");
		this.mInput[0] = OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.TODAY");
		this.mInput[1] = OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.LASTWEEK");
		this.mInput[2] = OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.LASTTWOWEEKS");
		this.mInput[3] = OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.LASTFOURWEEKS");
		this.mInput[4] = OTPCommunicationFactory.languageInstance().getMessage("jsp.NAPTOLNAPIG");
		queries_condition.setText(mInput[selectedRangeSpinnerItem]);
		queries_condition.invalidate();
	}

	/**
	 * Opens the interval list or one of the two date dialogs on finger up and returns true for
	 * every event, so these views consume all their touches. The allowed window runs from 300 days
	 * ago up to the moment of the touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final Calendar upperBound = Calendar.getInstance();
		final Calendar lowerBound = Calendar.getInstance();
		// the date pickers allow at most 300 days back
		lowerBound.setTimeInMillis(lowerBound.getTimeInMillis() - 10 * 30 * 24 * 3600 * 1000L);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			DatePickerDialog.OnDateSetListener callBack;
			int year;
			int monthOfYear;
			int dayOfMonth;
			switch (v.getId()) {
					case R.id.queries_range_spinner:
					AlertDialog.Builder abb = new AlertDialog.Builder(getActivity());
					abb.setTitle(GUIUtil.getValue("jsp.REQUESTEDINTERVAL", "Requested transactions interval"));
					ListAdapter listAdapter = new ArrayAdapter<>(getActivity(), R.layout.single_choice, R.id.choice_value, mInput);
					// Picking an entry closes the list, stores the index, updates the label and
					// lets the slider recompute its dates for that range.
					abb.setSingleChoiceItems(listAdapter, selectedRangeSpinnerItem, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							selectedRangeSpinnerItem = which;
							queries_condition.setText(mInput[selectedRangeSpinnerItem]);							
							custom.onRangeChoosed(selectedRangeSpinnerItem);
						}
					});
					abb.create().show();
					break;
				// The start-date dialog opens on the date in the start label; a label that fails
				// to parse falls back to today.
				case R.id.startdate:
					callBack = new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							// Channel 0 tells the slider the left (start) date was picked.
							custom.onDateSelectedByDialog(0, year, monthOfYear, dayOfMonth);
						}

					};

					try {
						Date tmpStart = CustomSeekLayoutManager.getLongDateFormatter().parse(startDateTextView.getText().toString());
						Calendar startCal = Calendar.getInstance();
						startCal.setTime(tmpStart);
						year = startCal.get(Calendar.YEAR);
						monthOfYear = startCal.get(Calendar.MONTH);
						dayOfMonth = startCal.get(Calendar.DAY_OF_MONTH);
					} catch (Exception e) {
						Calendar c = Calendar.getInstance();
						year = c.get(Calendar.YEAR);
						monthOfYear = c.get(Calendar.MONTH);
						dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
						e.printStackTrace();
					}
					// Overrides onDateChanged so the wheels cannot leave the allowed window or
					// land on a day the month lacks.
					DatePickerDialog dlg1 = new DatePickerDialog(getActivity(), callBack, year, monthOfYear, dayOfMonth) {
						public void updateDate(int year, int month, int day) {
							super.updateDate(year, month, day);
						}

						// A non-lenient Calendar throws from getTime for an impossible day such as
						// February 30, which makes the result false.
						boolean isValidDate(int yy, int mm, int dd) {
							try {
								Calendar c = Calendar.getInstance();
								c.setLenient(false);
								c.set(yy, mm, dd);
								c.getTime();
								return true;
							} catch (Exception e) {
								return false;
							}
						}

						public void onDateChanged(android.widget.DatePicker view, int year, int month, int day) {

							int maxYear = upperBound.get(Calendar.YEAR);
							int maxMonth = upperBound.get(Calendar.MONTH);
							int maxDay = upperBound.get(Calendar.DAY_OF_MONTH);

							int minYear = lowerBound.get(Calendar.YEAR);
							int minMonth = lowerBound.get(Calendar.MONTH);
							int minDay = lowerBound.get(Calendar.DAY_OF_MONTH);

							// Dates are compared as year*372 + month*31 + day, which keeps
							// calendar order because a month adds at most 31*11+31 = 372. For
							// example 2019-12-31 (month 11) gives 751068+341+31 = 751440 and
							// 2020-01-01 gives 751440+0+1 = 751441.
							if (((year * 31 * 12) + (month * 31) + day) < ((minYear * 31 * 12) + (minMonth * 31) + minDay)) {
								updateDate(minYear, minMonth, minDay);
							} else if (((year * 31 * 12) + (month * 31) + day) > ((maxYear * 31 * 12) + (maxMonth * 31) + maxDay)) {
								updateDate(maxYear, maxMonth, maxDay);
							} else {
								// Walks the day down until it is valid, stopping at 1. For example
								// 2021, month 1 (February), day 31 tries 31, 30 and 29, which all
								// fail, then 28 passes, so the picker is moved to February 28.
								int tryDays = day;
								while (true) {
									if (!isValidDate(year, month, tryDays) && tryDays > 1) {
										tryDays--;
										continue;
									}
									break;
								}
								if (day != tryDays) {
									updateDate(year, month, tryDays);
								}
							}
						};
					};
					dlg1.show();
					break;

				// Same as the start dialog, but it reads the end label and reports the pick as
				// channel 1.
				case R.id.enddate:
					callBack = new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							custom.onDateSelectedByDialog(1, year, monthOfYear, dayOfMonth);
						}

					};

					try {
						Date tmpEnd = (Date) CustomSeekLayoutManager.getLongDateFormatter().parse(
								endDateTextView.getText().toString());
						Calendar endCal = Calendar.getInstance();
						endCal.setTime(tmpEnd);
						year = endCal.get(Calendar.YEAR);
						monthOfYear = endCal.get(Calendar.MONTH);
						dayOfMonth = endCal.get(Calendar.DAY_OF_MONTH);
					} catch (Exception e) {
						Calendar c = Calendar.getInstance();
						year = c.get(Calendar.YEAR);
						monthOfYear = c.get(Calendar.MONTH);
						dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
						e.printStackTrace();
					}

					// Applies the same clamping and month-length rules as the start dialog.
					DatePickerDialog dlg2 = new DatePickerDialog(getActivity(), callBack, year, monthOfYear, dayOfMonth) {
						boolean isValidDate(int yy, int mm, int dd) {
							try {
								Calendar c = Calendar.getInstance();
								c.setLenient(false);
								c.set(yy, mm, dd);
								c.getTime();
								return true;
							} catch (Exception e) {
								return false;
							}
						}

						public void onDateChanged(android.widget.DatePicker view, int year, int month, int day) {

							int maxYear = upperBound.get(Calendar.YEAR);
							int maxMonth = upperBound.get(Calendar.MONTH);
							int maxDay = upperBound.get(Calendar.DAY_OF_MONTH);

							int minYear = lowerBound.get(Calendar.YEAR);
							int minMonth = lowerBound.get(Calendar.MONTH);
							int minDay = lowerBound.get(Calendar.DAY_OF_MONTH);

							if (((year * 31 * 12) + (month * 31) + day) < ((minYear * 31 * 12) + (minMonth * 31) + minDay)) {
								updateDate(minYear, minMonth, minDay);
							} else if (((year * 31 * 12) + (month * 31) + day) > ((maxYear * 31 * 12) + (maxMonth * 31) + maxDay)) {
								updateDate(maxYear, maxMonth, maxDay);
							} else {
								int tryDays = day;
								while (true) {
									if (!isValidDate(year, month, tryDays) && tryDays > 1) {
										tryDays--;
										continue;
									}
									break;
								}
								if (day != tryDays) {
									updateDate(year, month, tryDays);
								}
							}
						};
					};
					dlg2.show();
					break;
			}

		}
		return true;
	}

	/**
	 * Toggles the two collapsible panels and swaps their arrow icons between R.drawable.zarva and
	 * R.drawable.nyitva.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submenu_icon:
				// Closed means GONE; opening the filter panel also moves focus to the search
				// button.
				if(getActivity().findViewById(R.id.bottom_container1).getVisibility() == View.VISIBLE) {
					getActivity().findViewById(R.id.bottom_container1).setVisibility(View.GONE);
					detailsSearcherIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zarva));
				}
				else {
					getActivity().findViewById(R.id.bottom_container1).setVisibility(View.VISIBLE);
					((Button) getActivity().findViewById(R.id.doButton)).requestFocus();
					detailsSearcherIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.nyitva));
				}
				break;
			case R.id.upperImage:
				LinearLayout upperLayoutContainer = (LinearLayout) getActivity().findViewById(R.id.upperlayoutContainer);
				if(upperLayoutContainer.getVisibility() == View.VISIBLE) {
					upperLayoutContainer.setVisibility(View.GONE);
					upperButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zarva));
					getActivity().findViewById(R.id.separator_imageview_2).setVisibility(View.GONE);
				}
				else {
					// Opening the upper panel also closes the filter panel and resets its icon, so
					// both are not expanded by this path.
					upperLayoutContainer.setVisibility(View.VISIBLE);
					upperButton.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.nyitva));
					getActivity().findViewById(R.id.bottom_container1).setVisibility(View.GONE);
					detailsSearcherIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.zarva));
					getActivity().findViewById(R.id.separator_imageview_2).setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * checkbox logika
	 * 
	 * @param v
	 */
	public void toggleCheck(View v) {

		switch (v.getId()) {
			case R.id.load:

				((ToggleButton) getActivity().findViewById(R.id.all)).setChecked(false);
				((ToggleButton) getActivity().findViewById(R.id.load)).setChecked(true);
				((ToggleButton) getActivity().findViewById(R.id.credit)).setChecked(false);

				break;
			case R.id.credit:

				((ToggleButton) getActivity().findViewById(R.id.all)).setChecked(false);
				((ToggleButton) getActivity().findViewById(R.id.load)).setChecked(false);
				((ToggleButton) getActivity().findViewById(R.id.credit)).setChecked(true);

				break;

			case R.id.all:

				((ToggleButton) getActivity().findViewById(R.id.all)).setChecked(true);
				((ToggleButton) getActivity().findViewById(R.id.load)).setChecked(false);
				((ToggleButton) getActivity().findViewById(R.id.credit)).setChecked(false);

				break;

		}

	}

	/**
	 * Phone search: the result page is created once, stored in StartupActivity.menuMap under
	 * PAGE_HISTORY_LIST and reused afterwards, so each search only refreshes its input values
	 * before it is shown.
	 */
	public void doSearch() {
		BasePage page = null;
		if (StartupActivity.menuMap.containsKey(PAGE_HISTORY_LIST)) {
			page = StartupActivity.menuMap.get(PAGE_HISTORY_LIST);
		} else {
			page = new AccountHistoryList();
			((AccountHistoryList) page).setId(PAGE_HISTORY_LIST);
			StartupActivity.menuMap.put(PAGE_HISTORY_LIST, page);
		}
		((AccountHistoryList) page).setInitVariables(StartupActivity.selectedAccount.getClassName(), StartupActivity.selectedAccount.getAccountNumber(), DateUtil.inputDateDottedFormatEn(startDateTextView
				.getText().toString()), DateUtil.inputDateDottedFormatEn(endDateTextView.getText().toString()), counteraccountnumber.getText().toString(), getSelectedTrafficType());
		BaseActivityMobil.basePage = page;
		GUIUtil.showSubView(getActivity(), page);
	}

	/**
	 * Tablet search on this page. Only the first search after a rotation passes the kept
	 * usedHistory; every other search passes null.
	 */
	public void doSearchTablet() {
		if (rotated) {
			rotated = false;
		} else {
			usedHistory = null;
		}

		// A simulated click on the filter icon closes the open filter panel through onClick before
		// the query starts.
		if (getActivity().findViewById(R.id.bottom_container1).getVisibility() == View.VISIBLE) {
			detailsSearcherIcon.performClick();
		}
		new QueryHistoryTask(getActivity(), true, accountHistory).execute(StartupActivity.selectedAccount.getClassName(), StartupActivity.selectedAccount.getAccountNumber(), DateUtil.inputDateDottedFormatEn(startDateTextView
				.getText().toString()), DateUtil.inputDateDottedFormatEn(endDateTextView.getText().toString()), counteraccountnumber.getText().toString(),

				getSelectedTrafficType(),

				usedHistory);
	}

	/**
	 * Returns "load" or "credit" for the checked toggle and "all" when neither of them is checked
	 * or either view is missing; load wins if both are checked.
	 */
	private String getSelectedTrafficType() {
		String result = "all";
		ToggleButton loadToggleButton = (ToggleButton) getActivity().findViewById(R.id.load);
		ToggleButton creditToggleButton = (ToggleButton) getActivity().findViewById(R.id.credit);
		if (loadToggleButton != null && loadToggleButton.isChecked()) {
			result = "load";
		} else if (creditToggleButton != null && creditToggleButton.isChecked()) {
			result = "credit";
		}
		return result;
	}

	@Override
	public int getResourceId() {
		return R.layout.account_history_form;
	}

	/**
	 * The keys written here must match the ones read back in onRestoreState.
	 */
	@Override
	public void onSaveState(Bundle bundle) {
		bundle.putLong("startDate", custom.getLeftCalendar().getTimeInMillis());
		bundle.putLong("endDate", custom.getRightCalendar().getTimeInMillis());
		bundle.putInt("selectedSpinnerItem", selectedRangeSpinnerItem);
		bundle.putString("counterAccountNumber", counteraccountnumber.getText().toString());
		bundle.putBoolean("isAll", ((ToggleButton) getActivity().findViewById(R.id.all)).isChecked());
		bundle.putBoolean("isLoad", ((ToggleButton) getActivity().findViewById(R.id.load)).isChecked());
		bundle.putBoolean("isCredit", ((ToggleButton) getActivity().findViewById(R.id.credit)).isChecked());

	}

	@Override
	public void onRestoreState(Bundle bundle) {
		// Both restored dates are fixed to 12:00:00.000, so only the date part is handed back to
		// the slider.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(bundle.getLong("startDate"));
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		custom.setLeftRotationCalendar(c);

		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(bundle.getLong("endDate"));
		c2.set(Calendar.HOUR_OF_DAY, 12);
		c2.set(Calendar.MINUTE, 0);
		c2.set(Calendar.SECOND, 0);
		c2.set(Calendar.MILLISECOND, 0);
		custom.setRightRotationCalendar(c2);

		// Tells the slider that the left and right calendars just set come from a rotation.
		custom.setIsRotationEvent(true);

		// The saved index has to be set before setQueryRangeSpinnerDefaultValue, which shows
		// mInput at that index.
		selectedRangeSpinnerItem = bundle.getInt("selectedSpinnerItem");
		setQueryRangeSpinnerDefaultValue();

		counteraccountnumber = (EditText) getActivity().findViewById(R.id.counteraccountnumber);
		counteraccountnumber.setText(bundle.getString("counterAccountNumber"));
		counteraccountnumber.invalidate();
		((ToggleButton) getActivity().findViewById(R.id.all)).setChecked(bundle.getBoolean("isAll"));
		((ToggleButton) getActivity().findViewById(R.id.load)).setChecked(bundle.getBoolean("isLoad"));
		((ToggleButton) getActivity().findViewById(R.id.credit)).setChecked(bundle.getBoolean("isCredit"));
	}

	/**
	 * Refreshes the currency and balance by the same rule as showSubScreen; tablets also re-query
	 * at once for the new account.
	 */
	@Override
	public void onAccountChange(Account selectedAccount) {
		TextView amount = (TextView) getActivity().findViewById(R.id.upperAmount);
		TextView currency = (TextView) getActivity().findViewById(R.id.account_history_currency);
		if (currency != null) {
			currency.setText(StartupActivity.selectedAccount.getCurrency());
		}
		if (amount != null) {
			Account szamla = StartupActivity.selectedAccount;
			String balance = "";
			if (szamla instanceof AccountItem) {
				AccountItem item = (AccountItem) szamla;
				balance = FormatUtil.formatAmount(item.getBalance(), true);
			} else if (szamla instanceof CardItem) {
				CardItem item = (CardItem) szamla;
				balance = FormatUtil.formatAmount(item.getAvailableBalance(), true);
			} else if (szamla instanceof LoanItem) {
				LoanItem item = (LoanItem) szamla;
				balance = FormatUtil.formatAmount(item.getInitialAmount(), true);
			} else if (szamla instanceof DepositItem) {
				DepositItem item = (DepositItem) szamla;
				balance = FormatUtil.formatAmount(item.getBalance(), true);
			}
			amount.setText(balance);
		}

		if (!StartupActivity.isMobile) {
			doSearchTablet();
		}
	}

	/**
	 * Marks the next showSubScreen and tablet search as rotation-driven; a tablet query is
	 * repeated only if the user had already searched.
	 */
	@Override
	public void onRotate() {
		rotated = true;
		if (searchButtonPressed) {
			if (!StartupActivity.isMobile) {
				doSearchTablet();
			}
		}
	}

	public void setUsedHistory(Output_002 usedHistory) {
		this.usedHistory = usedHistory;
	}

	/**
	 * Phones go back to the mobile menu and report the key as handled; tablets return false.
	 */
	@Override
	public boolean onKeyBack() {
		boolean result = false;
		if (StartupActivity.isMobile) {
			GUIUtil.showMobilMenu(getActivity());
			result = true;
		}
		return result;
	}

	/**
	 * Created with no Looper argument, so messages run on the looper of the thread that constructs
	 * this page. On any message it selects index 3 (the last four weeks), updates the label and
	 * slider, and then searches like the search button does.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			setIntervalSpinner(3);
			queries_condition.setText(mInput[3]);
			custom.onRangeChoosed(3);
			queries_condition.invalidate();
			custom.onRangeChoosed(3);
			queries_condition.invalidate();
			if (StartupActivity.isMobile) {
				doSearch();
			} else {
				searchButtonPressed = true;
				doSearchTablet();
			}
		}
	};

	/**
	 * -1 stands for a custom range and becomes INTERVAL_SPINNER_CUSTOMTIME (4). The label is only
	 * rewritten when the index actually changes.
	 */
	@Override
	public void setIntervalSpinner(int index) {
		if (index == -1) {
			index = AccountHistory.INTERVAL_SPINNER_CUSTOMTIME;
		}
		if (selectedRangeSpinnerItem != index) {
			selectedRangeSpinnerItem = index;
			queries_condition.setText(mInput[selectedRangeSpinnerItem]);
			queries_condition.invalidate();
		}
	}

	@Override
	public String getProcedure() {
		return "002";
	}

	/**
	 * Waits until the slider is first drawn, then lets the handler select the last four weeks and search.
	 */
	private void searchForLastThirtyDays() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The background thread waits here until the slider reports its first draw.
				while (!custom.isFirstDrawn()) {
				}
				// The view changes and the search itself run in handler, not on this background
				// thread.
				handler.sendEmptyMessage(0);
			}
		};
		Thread t = new Thread(runnable);
		t.start();
	}

}
