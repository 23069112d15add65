/*
 * Lets the user choose a transaction query interval, runs the query, and then handles the action
 * buttons on listed transactions. The interval comes from a preset list dialog, from date-picker
 * dialogs on the start and end labels, or from the slider component, which was given both labels.
 * A search reads the labels back and widens them to whole days in GMT. On mobile it opens a cached
 * list page; on tablet it runs QueryTransactionTask in place. One click listener, built once and
 * passed to the list, dispatches confirm, cancel, resend and repeat by button id, with the
 * transaction id read from the button tag.
 */
package hu.galneto.otpdirektru.main.transactions;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_CANCELOPERATION;
import hu.galneto.otpdirektru.communication.input.Input_CONFIRMSMSOPERATION;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.Output_CONFIRMSMSOPERATION;
import hu.galneto.otpdirektru.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_097.Output_097;
import hu.galneto.otpdirektru.communication.output.output_097.TransactionItem;
import hu.galneto.otpdirektru.customGUI.CustomSeekLayoutManager;
import hu.galneto.otpdirektru.customGUI.HelveticaTextView;
import hu.galneto.otpdirektru.customGUI.IntervalSpinnerUpdater;
import hu.galneto.otpdirektru.customGUI.SmsCodeConfirmListener;
import hu.galneto.otpdirektru.customGUI.SmsCodeEntryDialog;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.test.TokenReader;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves as the touch handler for the preset selector and both date labels, and is passed to the
 * slider as its interval updater so the slider can move the preset selection.
 */
public class TransactionForm extends BasePage implements View.OnTouchListener, IntervalSpinnerUpdater {
	/**
	 * Key under which the list page is cached in StartupActivity.menuMap, so repeated mobile
	 * searches reuse one TransactionList instance.
	 */
	private static final String PAGE_TRANSACTIONS_LIST = "TRANSACTIONLIST";

	/**
	 * Maps a listed transaction's code to the transfer form type that the repeat button opens; a
	 * code absent from this map makes repeat do nothing.
	 */
	private static final Map<String, String> sFunc2Transfer = new HashMap<String, String>();
	static {
		sFunc2Transfer.put("029INTERNAL", "INTRABANK");
		sFunc2Transfer.put("029INTRACLIENT", "INTRACLIENT");
		sFunc2Transfer.put("029EXTERNAL", "EXTERNAL_RUR");
		sFunc2Transfer.put("EBPP_SUBMIT_PAYMENT", "SERVICE_PAYMENT");
		sFunc2Transfer.put("029CARD", "TRANSACTION_BY_CARD_NUMBER");
	}

	/**
	 * Slider component holding the current left and right calendars; the dialogs and the preset
	 * list report their choice to it, and rotation saves its calendars and restores them into it.
	 */
	private CustomSeekLayoutManager		custom;

	// dropdown stuff
	protected LinearLayout				queryRangeSpinner;
	protected HelveticaTextView			queries_condition;
	/**
	 * Labels of the five presets in list order, going by their message keys: 0 today, 1 last week,
	 * 2 last two weeks, 3 last four weeks, 4 the free day-to-day entry; filled in
	 * setQueryRangeSpinnerDefaultValue.
	 */
	protected final String[]			mInput				= new String[5];
	/**
	 * Index into mInput of the shown preset, kept across rotation through the saved bundle.
	 */
	protected int						selectedRangeSpinnerItem;
	
	protected HelveticaTextView			startDateTextView;
	protected HelveticaTextView			endDateTextView;

	/**
	 * Same object as this, set in showSubScreen, so the anonymous listeners below can reach the
	 * form rather than themselves.
	 */
	private TransactionForm				transactionForm;

	
	/**
	 * Last query result; repeat searches it for the tapped transaction, and doSearchTablet and the
	 * resend reload pass it to QueryTransactionTask.
	 */
	private Output_097					usedTransactions;
	/**
	 * Set by onRotate; showSubScreen then skips resetting the slider shift and selection, and
	 * doSearchTablet keeps usedTransactions once and clears the flag.
	 */
	private boolean rotated=false;
	
	
	/**
	 * Wires the page each time it is shown: labels, the preset selector, the date labels, the
	 * slider and the search button. The reset of the slider shift and the selection is skipped
	 * after a rotation, so values carried over the rotation are not overwritten.
	 */
	@Override
	protected void showSubScreen() {
		transactionForm = this;
		
		GUIUtil.setLabelTextTo(getActivity(), R.id.account_history_label, "mobilalkalmazas.ui.navmenu.otpdirekttetelek");
        GUIUtil.setLabelTextTo(getActivity(), R.id.last_transactions_label, "navmenu.otpdirekttetelekmodosithato");

        GUIUtil.setLabelTextFromMessage(getActivity(), R.id.account_history_requestedinterval, "jsp.REQUESTEDINTERVAL");
        GUIUtil.setLabelTextFromMessage(getActivity(), R.id.doButton, "jsp.alt.elkuld");
        
        if (!rotated) {
	        CustomSeekLayoutManager.dayShiftValue = 0;
	        selectedRangeSpinnerItem = 0;
        }
        
        // dropdown stuff
		queryRangeSpinner = (LinearLayout) getActivity().findViewById(R.id.queries_range_spinner);
		queries_condition = (HelveticaTextView) getActivity().findViewById(R.id.queries_condition);
		queryRangeSpinner.setOnTouchListener(this);
		// Must run after queries_condition is looked up above, because it writes the selected
		// label into it.
		setQueryRangeSpinnerDefaultValue();
        

		custom = (CustomSeekLayoutManager) getActivity().findViewById(R.id.date_range_slider);
		startDateTextView = (HelveticaTextView) getActivity().findViewById(R.id.startdate);
		startDateTextView.setOnTouchListener(this);
		
		endDateTextView = (HelveticaTextView) getActivity().findViewById(R.id.enddate);
		endDateTextView.setOnTouchListener(this);
		
		
		GUIUtil.setLabelTextTo(getActivity(), R.id.startdate2, "jsp.INDULODATUM");
		GUIUtil.setLabelTextTo(getActivity(), R.id.enddate2, "jsp.ZARODATUM");
		
		// The last argument is true on tablets and false on mobile.
		custom.initVariables(getActivity(), this, startDateTextView, endDateTextView,
			(!StartupActivity.isMobile?true:false));

		// Changes the process-wide default zone, so every later Calendar.getInstance, including
		// the bounds built in onTouch, works in UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		
		Button doSearch = (Button) getActivity().findViewById(R.id.doButton);
		doSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mobile switches to the list page; tablet records that a search was made, so
				// onRotate can repeat it, and then queries in place.
				if (StartupActivity.isMobile) {
					doSearch();
				} else {
					searchButtonPressed = true;
					doSearchTablet();
				}
			}
		});
		
		// Built only once, so the list pages and tasks keep receiving the same listener instance
		// across repeated showings.
		if (clickListener == null) {
			createButtonOnClickListener();
		}
	}

	/**
	 * Rebuilds the preset labels from the message store and shows the selected one; onRestoreState
	 * calls it again after restoring the index. selectedRangeSpinnerItem must lie in 0 to 4, since
	 * mInput has five slots.
	 */
	protected void setQueryRangeSpinnerDefaultValue() {
		EQLLogger.log("parent Activity queryrangespinnerDefault");
		mInput[0] = OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.TODAY");
		mInput[1] = OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.LASTWEEK");
		mInput[2] = OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.LASTTWOWEEKS");
		mInput[3] = OTPCommunicationFactory.languageInstance().getMessage("mobilalkalmazas.LASTFOURWEEKS");
		mInput[4] = OTPCommunicationFactory.languageInstance().getMessage("jsp.NAPTOLNAPIG");
		queries_condition.setText(mInput[this.selectedRangeSpinnerItem]);
		queries_condition.invalidate();
		
	}

	
	/**
	 * Acts only on ACTION_UP, yet returns true for every event, so these views consume all of
	 * their touches. The pickers are limited to a window running from 300 days before now up to
	 * now, recomputed on each touch.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//the lower and upper bounds
		final Calendar upperBound = Calendar.getInstance();	 //"now"
		final Calendar lowerBound = Calendar.getInstance();
		// 300 days in milliseconds is 300 × 86,400,000 = 25,920,000,000. The 300L keeps the
		// product in long arithmetic; an int product would overflow past about 2.1 billion.
		final long LOWERBOUNDMS = 300L*24*60*60*1000;
		lowerBound.setTimeInMillis(lowerBound.getTimeInMillis()-LOWERBOUNDMS);
		
		
		if (event.getAction()==MotionEvent.ACTION_UP) {
			
		    switch(v.getId()) {
		    // Shows a single-choice list of mInput with the current preset checked; a pick stores
		    // the index, updates the label and lets the slider apply that range.
		    case R.id.queries_range_spinner :
		    	AlertDialog.Builder abb = new AlertDialog.Builder(getActivity());
	    		abb.setTitle(GUIUtil.getValue("jsp.REQUESTEDINTERVAL", "Requested transactions interval"));
				ListAdapter listAdapter = new ArrayAdapter<String>(getActivity(), R.layout.single_choice, R.id.choice_value, mInput);
		        abb.setSingleChoiceItems(listAdapter, selectedRangeSpinnerItem, new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		                selectedRangeSpinnerItem = which;
		                queries_condition.setText(mInput[selectedRangeSpinnerItem]);
		                custom.onRangeChoosed(selectedRangeSpinnerItem);
		            }
		        });
		        final AlertDialog alert = abb.create();
			alert.show();
			break;
		    case R.id.startdate:
		    	// On confirmation the slider receives the chosen date as side 0; the end picker
		    	// below reports side 1.
		    	final DatePickerDialog.OnDateSetListener startCallBack = 
		    	new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						custom.onDateSelectedByDialog(0,  year, monthOfYear, dayOfMonth);
					}
				};
				//parse the current displayed/selected val
				//convert to calendar and get days,months,year as int
				int startYear, startMonthOfYear, startDayOfMonth;
				try {
					// The label is read back with the slider's long date formatter, so the picker
					// opens on the date already shown.
					Date tmpStart = CustomSeekLayoutManager.getLongDateFormatter().parse(startDateTextView.getText().toString());
					Calendar startCal = Calendar.getInstance();
					startCal.setTime(tmpStart);
					startYear = startCal.get(Calendar.YEAR);
					startMonthOfYear = startCal.get(Calendar.MONTH);
					startDayOfMonth = startCal.get(Calendar.DAY_OF_MONTH);
				} catch (Exception e) {	
					//start with the same date if it is parseable or set to current date
					Calendar c = Calendar.getInstance();
					startYear = c.get(Calendar.YEAR);
					startMonthOfYear = c.get(Calendar.MONTH);
					startDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
					e.printStackTrace();
				}
				
				
				new DatePickerDialog(getActivity(), startCallBack, 
						startYear, startMonthOfYear, startDayOfMonth) { 
					// A non-lenient Calendar rejects out-of-range fields when getTime recomputes
					// them, so this returns false for a day the month lacks; month 1 with day 30
					// fails in every year.
					boolean isValidDate(int year, int month, int day) {
					    boolean success = false;
					    try
					    {
					        Calendar c = Calendar.getInstance();
					        c.setLenient(false);
					        c.set(year, month, day);
					        c.getTime();
					        success = true;
					    }
					    catch(Exception e) {}
					    return success;
					}

					@Override
					public void updateDate(int year, int month, int day) {
						super.updateDate(year, month, day);
					}
					
					//month 0-tol indul.
					@Override
					public void onDateChanged(DatePicker view, int year,
							int month, int day) {
				        // Runs as the user scrolls the picker and pushes the shown date back
				        // inside the window. A date before lowerBound snaps to it, and one after
				        // now snaps to now; otherwise an impossible day is lowered until it is
				        // valid.
				        int upperBoundYear = upperBound.get(Calendar.YEAR);
				        int upperBoundMonth = upperBound.get(Calendar.MONTH);
				        int upperBoundDay = upperBound.get(Calendar.DAY_OF_MONTH);
				        int lowerBoundYear = lowerBound.get(Calendar.YEAR);
				        int lowerBoundMonth = lowerBound.get(Calendar.MONTH);
				        int lowerBoundDay = lowerBound.get(Calendar.DAY_OF_MONTH);
				         
				        // Orders dates by year·372 + month·31 + day, a key that grows with the
				        // date because month is at most 11 and day at most 31. For example, month
				        // 0 day 31 gives 31 and month 1 day 1 gives 32; month 11 day 31 gives 372,
				        // below the next year's 373.
				        if (year * 31 * 12 + month * 31 + day < lowerBoundYear * 31 * 12 + lowerBoundMonth * 31 + lowerBoundDay) {
				        	updateDate(lowerBoundYear, lowerBoundMonth, lowerBoundDay);
				        } else if (year * 31 * 12 + month * 31 + day > upperBoundYear * 31 * 12 + upperBoundMonth * 31 + upperBoundDay) {
				        	updateDate(upperBoundYear, upperBoundMonth, upperBoundDay);
				        } else {
					        int tday = day;
					        // Steps the day down while it is invalid and above 1. Month 1 with day
					        // 31 in a non-leap year goes to 30, then 29, then stops at 28, which
					        // updateDate then shows.
					        while (!isValidDate(year, month, tday) && tday > 1) {
					        	tday--;
					        }
					        if (day != tday) {
					        	updateDate(year, month, tday);
					        }
				        }
				    }
					
				}.show();
		    break; 
		    // Same flow as the start picker, but it reads endDateTextView and reports side 1 to
		    // the slider.
		    case R.id.enddate:
		    	final DatePickerDialog.OnDateSetListener endCallBack = 
		    	new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						custom.onDateSelectedByDialog(1,  year, monthOfYear, dayOfMonth);
					}
				};
				//parse the current displayed/selected val
				//convert to calendar and get days,months,year as int
				int endYear, endMonthOfYear, endDayOfMonth;
				try {
					Date tmpEnd = CustomSeekLayoutManager.getLongDateFormatter().parse(endDateTextView.getText().toString());
					Calendar endCal = Calendar.getInstance();
					endCal.setTime(tmpEnd);
					endYear = endCal.get(Calendar.YEAR);
					endMonthOfYear = endCal.get(Calendar.MONTH);
					endDayOfMonth = endCal.get(Calendar.DAY_OF_MONTH);
				} catch (Exception e) {	
					//start with the same date if it is parseable or set to current date
					Calendar c = Calendar.getInstance();
					endYear = c.get(Calendar.YEAR);
					endMonthOfYear = c.get(Calendar.MONTH);
					endDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
					e.printStackTrace();
				}

		    	
				new DatePickerDialog(getActivity(), endCallBack, 
						endYear, endMonthOfYear, endDayOfMonth) { 
					boolean isValidDate(int year, int month, int day) {
					    boolean success = false;
					    try
					    {
					        Calendar c = Calendar.getInstance();
					        c.setLenient(false);
					        c.set(year, month, day);
					        c.getTime();
					        success = true;
					    }
					    catch(Exception e) {}
					    return success;
					}
					 
					//month 0-tol indul.
					@Override
					public void onDateChanged(DatePicker view, int year,
							int month, int day) {
						
						int upperBoundYear = upperBound.get(Calendar.YEAR);
				        int upperBoundMonth = upperBound.get(Calendar.MONTH);
				        int upperBoundDay = upperBound.get(Calendar.DAY_OF_MONTH);
				        int lowerBoundYear = lowerBound.get(Calendar.YEAR);
				        int lowerBoundMonth = lowerBound.get(Calendar.MONTH);
				        int lowerBoundDay = lowerBound.get(Calendar.DAY_OF_MONTH);
				         
				        // Applies the same clamping and day correction as the start picker,
				        // against the same bounds computed when the touch arrived.
				        if (year * 31 * 12 + month * 31 + day < lowerBoundYear * 31 * 12 + lowerBoundMonth * 31 + lowerBoundDay) {
				        	updateDate(lowerBoundYear, lowerBoundMonth, lowerBoundDay);
				        } else if (year * 31 * 12 + month * 31 + day > upperBoundYear * 31 * 12 + upperBoundMonth * 31 + upperBoundDay) {
				        	updateDate(upperBoundYear, upperBoundMonth, upperBoundDay);
				        } else {
					        int tday = day;
					        while (!isValidDate(year, month, tday) && tday > 1) {
					        	tday--;
					        }
					        if (day != tday) {
					        	updateDate(year, month, tday);
					        }
				        }
				    }
				}.show();
		    break;
		    default: break;
		    }
			
			return true;
		}

		return true;
	}


	/**
	 * From Transaction Search page switch after Search button to result page 
	 */
	public void doSearch() {
		// Mobile search. It reuses the list page cached under PAGE_TRANSACTIONS_LIST, or creates
		// and caches one, hands it the whole-day interval, this form and the shared click
		// listener, then makes it the current page and shows it.
		BasePage transactionsListPage;
		if (StartupActivity.menuMap.containsKey(PAGE_TRANSACTIONS_LIST)) {
			transactionsListPage = StartupActivity.menuMap.get(PAGE_TRANSACTIONS_LIST);
		} else {
			transactionsListPage = new TransactionList();
			transactionsListPage.setId(PAGE_TRANSACTIONS_LIST);
			StartupActivity.menuMap.put(PAGE_TRANSACTIONS_LIST, transactionsListPage);
		}
		
		//parse the displayed dates as whole days in GMT
		Calendar cal = Calendar.getInstance();
		// GMT fixes the day boundaries whatever the device zone: the start becomes 00:00:00 of its
		// shown day and the end 23:59:59 of its day.
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));

		Date startDate = DateUtil.inputDateDottedFormatEn(startDateTextView.getText().toString());		
		cal.setTime(startDate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		startDate = cal.getTime();
		
		Date endDate = DateUtil.inputDateDottedFormatEn(endDateTextView.getText().toString());
		cal.setTime(endDate);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		endDate = cal.getTime();
		
			
			
		((TransactionList) transactionsListPage).setInitVariables(startDate, endDate, this, clickListener);
		
		// Recorded as the current page in BaseActivityMobil before it is shown.
		BaseActivityMobil.basePage = (BasePage) transactionsListPage;
		GUIUtil.showSubView(getActivity(), transactionsListPage);
	}
	
	
	/**
	 * Set once a tablet search is made; onRotate repeats the search only when this is true.
	 */
	private boolean searchButtonPressed = false;
	public void doSearchTablet() {
		
		// After a rotation the previous result is passed on and the flag is cleared; otherwise
		// usedTransactions is dropped and null is passed. Dates are widened to whole GMT days as
		// in doSearch.
		if (rotated) {
			//don't empty usedTranasactions after rotation !!!
			rotated = false;
		} else {
			usedTransactions = null;
		}
		//parse the displayed dates as whole days in GMT
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));

		Date startDate = DateUtil.inputDateDottedFormatEn(startDateTextView.getText().toString());		
		cal.setTime(startDate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		startDate = cal.getTime();
		
		Date endDate = DateUtil.inputDateDottedFormatEn(endDateTextView.getText().toString());
		cal.setTime(endDate);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		endDate = cal.getTime();

		// The task gets the form and the shared listener, and its three arguments are start, end
		// and either the kept result or null.
		new QueryTransactionTask(
				getActivity(), this, clickListener)
			.execute(startDate, endDate, usedTransactions);
	}

	
    @Override
	public int getResourceId() {
		return R.layout.transactions_form;
	}


    //for rotation 
	@Override public void onSaveState(Bundle bundle) {
		//save slider times
		bundle.putLong("startDate", this.custom.getLeftCalendar().getTimeInMillis());
		// Both slider calendars are saved as epoch milliseconds under startDate and endDate, and
		// the preset index under selectedSpinnerItem; onRestoreState reads the same keys.
		bundle.putLong("endDate", this.custom.getRightCalendar().getTimeInMillis());
		//save spinner val
		bundle.putInt("selectedSpinnerItem", this.selectedRangeSpinnerItem);
	}
	/**
	 * Restores the slider ends as calendars set to noon with seconds and milliseconds cleared, so
	 * a zone offset under twelve hours cannot move them to another day. It then marks the slider
	 * update as a rotation event and restores and shows the preset.
	 */
	@Override
	public void onRestoreState(Bundle bundle){
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(bundle.getLong("startDate"));
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		custom.setLeftRotationCalendar(c);		
		c = Calendar.getInstance();
		c.setTimeInMillis(bundle.getLong("endDate"));
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		custom.setRightRotationCalendar(c);
		custom.setIsRotationEvent(true);
		
		selectedRangeSpinnerItem = bundle.getInt("selectedSpinnerItem");
		setQueryRangeSpinnerDefaultValue();
	}
	
	/**
	 * Changing the selected account has no effect on this page.
	 */
	@Override
	public void onAccountChange(Account selectedAccount) {}
	
	
	/**
	 * Marks the rotation and, on tablet after a search, reruns it at once; doSearchTablet then
	 * sees rotated, keeps usedTransactions and clears the flag.
	 */
	@Override
	public void onRotate() {
		rotated = true;
		if (searchButtonPressed && !StartupActivity.isMobile) {
			doSearchTablet();
		}
	}
	
	/**
	 * Stores the result list that repeat searches by transaction id and that later tablet queries
	 * pass on.
	 */
	public void setUsedTransactions(Output_097 usedTransactions) {
		this.usedTransactions = usedTransactions;
	}
	
	/**
	 * Builds the single listener shared with the list rows. Only Button views act; the button's
	 * tag must hold the transaction id as a String, and the button id picks the action. Confirm
	 * and cancel report through reloadTransactionListByFunction, while resend and repeat handle
	 * their own outcome.
	 */
	private void createButtonOnClickListener() {
		clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				if (v instanceof Button) {
					final Thread t;
					final Button button = (Button)v;
					final String transactionId = (String)button.getTag();
					if (button.getId() == R.id.transactions_button_confirm) {
						// Confirm opens the SMS code dialog with the last token from TokenReader
						// and also stores it in StartupActivity.smsCodeEntryDialog. A confirmed
						// result goes to the shared reload; a rejected one is ignored.
						final SmsCodeEntryDialog smsCodeEntryDialog = new SmsCodeEntryDialog(
								getActivity(), 
								new SmsCodeConfirmListener() {
							
									@Override
									public void confirmed(
											final Output_JOVAHAGYASKULDES oa) {
										reloadTransactionListByFunction(oa, R.id.transactions_button_confirm);
									}
									
									@Override
									public void rejected(
											Output_JOVAHAGYASKULDES oa) {
									}
								},  TokenReader.getLastToken(),  null);
						StartupActivity.smsCodeEntryDialog = smsCodeEntryDialog;
						smsCodeEntryDialog.show();
					} else if (button.getId() == R.id.transactions_button_cancel) {
						// The progress bar is shown on the UI thread before the worker starts, and
						// is hidden in the runnable posted back to v.
						GUIUtil.showProgressBar(getActivity());
						v.invalidate();
						
						t = new Thread(new Runnable() {
							@Override
							public void run() {
								// The worker prepares a Looper, pauses 100 ms so the progress bar
								// can show, makes the server call, then posts the result to the
								// thread that owns v. The dialog work therefore runs there.
								Looper.prepare();
								
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}	
								final OutputAncestor output = OTPCommunicationFactory.communicationInstance().call_CANCELOPERATION(new Input_CANCELOPERATION(transactionId));
								v.post(new Runnable() {
									@Override
									public void run() {
										GUIUtil.hideProgressBar();
										reloadTransactionListByFunction(output, R.id.transactions_button_cancel);
									}
								});
							}
						});
						t.start();
					} else if (button.getId() == R.id.transactions_button_resend) {
						// Resend uses the same worker pattern as cancel and sends the RESEND
						// operation for the tapped id. It shows its own messages: a null output
						// means no reply, and an error shows the joined server messages or a
						// fallback text.
						GUIUtil.showProgressBar(getActivity());
						t = new Thread(new Runnable() {
							@Override
							public void run() {
								Looper.prepare();
								
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
								}	
								final Output_CONFIRMSMSOPERATION output = OTPCommunicationFactory.communicationInstance().call_CONFIRMSMSOPERATION(new Input_CONFIRMSMSOPERATION(transactionId, "RESEND"));
								v.post(new Runnable() {
									@Override
									public void run() {
										GUIUtil.hideProgressBar();
										if (output == null) {
											GUIUtil.showAlert(getActivity(), 
												GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR", "Communication error! Please check internet connection!")
											);
										} else if (output.isError()) {
											String error = FormatUtil.concatenateErrors(output.getMessages());
											if (error.length() == 0) {
												error = GUIUtil.getValue("mobilalkalmazas.ui.transactions.sms.failed", "SMS resend failed");
											}
											GUIUtil.showAlert(getActivity(), error);
										} else {
											// tranzakcio lista ujratoltese, hogy a gombok is legyenek
											
											AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
											// The dialog is non-cancelable, so the list reloads
											// only through OK.
											builder.setMessage(GUIUtil.getValue("mobilalkalmazas.ui.transactions.sms.success", "SMS send successfully.")).setCancelable(false)
												.setNegativeButton("OK", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
														Calendar cal = Calendar.getInstance();

														Date startDate = DateUtil.inputDateDottedFormatEn(startDateTextView.getText().toString());		
														cal.setTime(startDate);
														cal.set(Calendar.HOUR_OF_DAY, 0);
														cal.set(Calendar.MINUTE, 0);
														cal.set(Calendar.SECOND, 0);
														startDate = cal.getTime();
														
														Date endDate = DateUtil.inputDateDottedFormatEn(endDateTextView.getText().toString());
														cal.setTime(endDate);
														cal.set(Calendar.HOUR_OF_DAY, 23);
														cal.set(Calendar.MINUTE, 59);
														cal.set(Calendar.SECOND, 59);
														endDate = cal.getTime();
														
														// The reload passes the kept result, the resent
														// transaction's id and five minus its resend
														// counter, so a counter of 2 sends 3.
														new QueryTransactionTask(
														getActivity(), 
														transactionForm,
														transactionForm.getClickListener())
													.execute(
														startDate, 
														endDate, 
														usedTransactions,
														output.getTransactionID(),
														5-output.getResendCounter());
														
													}
												});										
											final AlertDialog alert = builder.create();
											alert.show();	
										}
									}
								});
							}
						});
						t.start();						
					} else if (button.getId() == R.id.transactions_button_repeat) {
						// Repeat takes the first row whose id matches the tag and stops there,
						// even when its code has no mapped transfer type, in which case nothing
						// opens.
						for (TransactionItem item : usedTransactions.getTransactions()) {
							if (TextUtils.equals(item.getTransactionId(), transactionId)) {
								String transferType = sFunc2Transfer.get(item.getTransactionCode());
								if (transferType != null) {
									// The bundle carries repeat_transaction=true plus every form
									// field of the old transaction under its own key, and goes to
									// the transfer form of the mapped type.
									Bundle bundle = new Bundle();
									bundle.putBoolean("repeat_transaction", true);
									for (Map.Entry<String, String> field : item.getFormFields().entrySet()) {
										bundle.putString(field.getKey(), field.getValue());
									}									
									GUIUtil.showTransferForm(getActivity(), transferType, bundle);
								}
								break;
							}
						}
					}
				}
			}
		};		
	}
	
	/**
	 * Reports a cancel or confirm result; the button id only picks the fail and success texts. A
	 * null output shows the communication alert. An error shows the joined server messages, or the
	 * fail text when they are empty. Success shows a non-cancelable dialog whose OK reruns the
	 * query for the shown whole-day GMT interval.
	 */
	private void reloadTransactionListByFunction(OutputAncestor output, int funtionReloadButonId) {
		String failMsg = "";
		String successMsg = "";
		if (funtionReloadButonId== R.id.transactions_button_cancel) {
			failMsg = GUIUtil.getValue("mobilalkalmazas.ui.transactions.cancel.failed", "Transaction cancel failed");
			successMsg = GUIUtil.getValue("mobilalkalmazas.ui.transactions.cancel.success", "Cancel successfully.");
		} else if (funtionReloadButonId==R.id.transactions_button_confirm) {
			failMsg = GUIUtil.getValue("mobilalkalmazas.ui.transactions.confirm.failed", "Transaction confirm failed");
			successMsg = GUIUtil.getValue("mobilalkalmazas.ui.transactions.confirm.success", "Success confirmation.");
		}
		
		if (output == null) {
			GUIUtil.showAlert(getActivity(), 
				GUIUtil.getValue("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR", "Communication error! Please check internet connection!")
			);
		} else if (output.isError()) {
			String error = FormatUtil.concatenateErrors(output.getMessages());
			if (error.length() == 0) {
				error = failMsg;
			}
			GUIUtil.showAlert(getActivity(), error);
		} else {
			// tranzakcio lista ujratoltese, hogy a gombok is legyenek
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(successMsg).setCancelable(false)
				.setNegativeButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Calendar cal = Calendar.getInstance();
						cal.setTimeZone(TimeZone.getTimeZone("GMT"));

						Date startDate = DateUtil.inputDateDottedFormatEn(startDateTextView.getText().toString());		
						cal.setTime(startDate);
						cal.set(Calendar.HOUR_OF_DAY, 0);
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.SECOND, 0);
						startDate = cal.getTime();
						
						Date endDate = DateUtil.inputDateDottedFormatEn(endDateTextView.getText().toString());
						cal.setTime(endDate);
						cal.set(Calendar.HOUR_OF_DAY, 23);
						cal.set(Calendar.MINUTE, 59);
						cal.set(Calendar.SECOND, 59);
						endDate = cal.getTime();
						
						// Passes null as the third argument instead of usedTransactions, unlike
						// the resend reload.
						new QueryTransactionTask(getActivity(), transactionForm, transactionForm.getClickListener()).execute(startDate, endDate, null);
					}
				});										
			final AlertDialog alert = builder.create();
			alert.show();										
			} 
	}
	
    /**
     * Created once by createButtonOnClickListener and handed to list pages and query tasks; it
     * stays null until showSubScreen first runs.
     */
    private View.OnClickListener	clickListener = null;

	public View.OnClickListener getClickListener() {
		return clickListener;
	}
	
	/**
	 * On mobile, Back opens the menu and reports the key handled; on tablet it returns false,
	 * leaving Back to the caller.
	 */
	@Override
	public boolean onKeyBack() {
		if (StartupActivity.isMobile) {
			GUIUtil.showMobilMenu(getActivity());
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Called by the slider with a preset index; the label is rewritten only when the index
	 * actually changes.
	 */
	@Override
	public void setIntervalSpinner(int newValue) {
		// -1 selects the custom date-to-date entry
		if (newValue == -1) newValue = 4;
		if (selectedRangeSpinnerItem != newValue) {
			selectedRangeSpinnerItem = newValue;
            queries_condition.setText(mInput[selectedRangeSpinnerItem]);
            queries_condition.invalidate();
		}
		
		
	}
	
}
