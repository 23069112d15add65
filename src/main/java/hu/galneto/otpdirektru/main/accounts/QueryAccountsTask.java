/*
 * Loads the user's accounts in the background and shows them in an expandable list grouped by
 * account class, with an account-number spinner kept in step with the list selection. onPreExecute
 * shows progress and, once per process, starts a thread to load the branch list. doInBackground
 * queries the server, or reuses the saved output after a rotation. onPostExecute builds the group
 * and child maps through fillAccountList and binds them to an AccountAdapter. Taps are delayed
 * through handler so that a second tap can turn the pending single click into a double click,
 * tracked by the static isDoubleClicked flag.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.AccountItem;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.DepositItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.output.output_000.Output_000;
import hu.galneto.otpdirektru.communication.output.output_000.UnavailableItem;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.ActivityWithBasePages;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.threestep.ThreeStepPageTemplate;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryAccountsTask
		extends AsyncTask<Void, Void, Output_000> {
	/**
	 * Key in each child row map that holds the account's isUnavailable() flag;
	 * isAccountUnavailable reads it back through the adapter.
	 */
	public static final String ACCOUNT_UNAVAILABLE_STATUS = "account_unavailable_status";
	private Context mContext;
	/**
	 * One map per distinct account class name, holding the localized title under "group", in the
	 * order each class first appears.
	 */
	private List<Map<String, Object>> accountGroupData;
	/**
	 * Parallel to accountGroupData: index i holds the child row maps of group i.
	 */
	private List<List<Map<String, Object>>> accountChildData;
	private ExpandableListView accountsListView;
	private AccountAdapter listAdapter;
	private Spinner accountNumberSelectorSpinner;
	/**
	 * Static, so the flag is shared by every instance of this task; a tap on an already selected
	 * row sets it, and handler reads it and resets it.
	 */
	private static boolean isDoubleClicked = false;

	private AccountsOverview accountsOverview;
	// group and child position of the currently selected item
	private int[] selectPositions = new int[] { -1, -1 };
	private GestureDetector gestureDetector;

	/**
	 * Runs the default touch handling but reports every event as not consumed by returning false.
	 */
	private class ExpListV
			extends ExpandableListView {
		public ExpListV(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			super.onTouchEvent(ev);
			return false;
		}
	}

	public QueryAccountsTask() {
		super();
	}

	public QueryAccountsTask(Context mContext, AccountsOverview accountsOverview2) {
		this.mContext = mContext;
		this.accountsOverview = accountsOverview2;
	}

	/**
	 * With isRotated true, doInBackground reuses the saved output instead of querying the server.
	 */
	public QueryAccountsTask(Context mContext, AccountsOverview accountsOverview2, boolean isRotated) {
		this.mContext = mContext;
		this.accountsOverview = accountsOverview2;
		this.isRotated = isRotated;
	}

	/**
	 * Tap listener bound to the group and child position of one list row.
	 */
	private class GestureListener
			extends GestureDetector.SimpleOnGestureListener {
		int groupPosition;
		int childPosition;

		public GestureListener(int groupPos, int childPos) {
			groupPosition = groupPos;
			childPosition = childPos;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Taps on unavailable rows do nothing, but true is still returned so the gesture is
			// consumed.
			boolean isUnavailable = isAccountUnavailable(groupPosition, childPosition);
			if (!isUnavailable) {
				// Since selectPositions starts as {-1, -1}, a first tap never matches and always
				// schedules a single click.
				if (groupPosition == selectPositions[0] && childPosition == selectPositions[1]) {
					isDoubleClicked = true;
				} else {
					// single click is handled delayed, so a following double click can take over
					clickmsg.arg1 = groupPosition;
					clickmsg.arg2 = childPosition;
					// One second is the window in which a second tap can set isDoubleClicked
					// before handler processes the click.
					handler.sendMessageDelayed(clickmsg, 1000L);
				}
			}
			return true;
		}
	}

	@Override
	protected void onPreExecute() {
		GUIUtil.showProgressBar(mContext);
		// Remembers the page shown at start so that onPostExecute can drop the result if the user
		// has navigated away.
		basePageAtStart = ((ActivityWithBasePages) mContext).getBasePage();
		
		// Branch list parsing runs off the UI thread; the static flag is set only after
		// loadBranchList returns.
		if (!StartupActivity.isEBPPFileParsed) {
			new Thread() {
				@Override
				public void run() {
					ResourceUtil.loadBranchList();
					StartupActivity.isEBPPFileParsed = true;
				}
			}.start();
		}
	}

	private BasePage basePageAtStart = null;

	@Override
	protected void onPostExecute(Output_000 output) {
		// If the page changed meanwhile, only the progress bar is hidden; the output is neither
		// saved nor shown.
		if (((ActivityWithBasePages) mContext).getBasePage() == basePageAtStart) {
			// Saved even when null or in error, so a later rotation reload reuses this same
			// result.
			AccountsOverview.setOutputSaved(output);

			if (output != null && !output.isError()) {
				Session.setAccountPageLoaded(true);
				final List<Account> szamlak = output.getSzamlak();
				if (szamlak != null && szamlak.size() != 0) {
					accountNumberSelectorSpinner = (Spinner) ((Activity) mContext)
							.findViewById(R.id.accountNumberSelectorSpinner);
					DisplayMetrics displaymetrics = new DisplayMetrics();
					((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
					int screenWidth = displaymetrics.widthPixels;
					// The left padding depends on the screen width: 650 px gives 82, 720 px gives
					// 100, and any other width keeps the layout's padding.
					if (screenWidth >= 600 && screenWidth < 700) {
						accountNumberSelectorSpinner.setPadding(82, 0, 17, 0);
					} else if (screenWidth >= 700 && screenWidth < 750) {
						accountNumberSelectorSpinner.setPadding(100, 0, 17, 0);
					}
					GUIUtil.updateAccountSpinner((Activity) mContext, accountsOverview, szamlak);

					// Must run before the adapter is built, because it assigns accountGroupData
					// and accountChildData.
					fillAccountList(szamlak);

					// The key arrays and view id arrays match by position, so both must keep the
					// same order and length.
					listAdapter = new AccountAdapter(
							mContext,
							accountGroupData,
							R.layout.account_group_row,
							new String[] { "group" },
							new int[] { R.id.account_group_name },
							accountChildData,
							R.layout.account_child_row,
							new String[] { "account_list_item_name",
									"account_list_item_accountnumber",
									"account_list_item_accountcurrency",
									"account_list_item_account_info",
									"account_list_item_balance",
									"account_list_item_date",
									"account_list_item_loan_nextamount" },
							new int[] { R.id.account_list_item_name,
									R.id.account_list_item_accountnumber,
									R.id.account_list_item_accountcurrency,
									R.id.account_list_item_account_info,
									R.id.account_list_item_balance,
									R.id.account_list_item_date,
									R.id.account_list_item_loan_nextamount });
					// Gives the adapter this task and handler, so that its click handling can
					// reach them.
					listAdapter.setAccountstaskAndHandler(this, handler);
					accountsListView = (ExpandableListView) ((Activity) mContext).findViewById(R.id.accounts_list);
					accountsListView.setAdapter(listAdapter);
					accountsListView.setGroupIndicator(null);

					// getGroupCount counts groups, so every group starts expanded.
					int childs = listAdapter.getGroupCount();
					for (int i = 0; i < childs; i++)
						accountsListView.expandGroup(i);

					accountsListView.setItemsCanFocus(true);
					accountsListView.setClickable(true);
					// groups are kept expanded
					accountsListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
						@Override
						public void onGroupCollapse(int groupPosition) {
							accountsListView.expandGroup(groupPosition);
						}
					});
					// A selection carried over in the static field is kept; otherwise the first
					// account in server order is selected.
					if (StartupActivity.selectedAccount == null) {
						StartupActivity.selectedAccount = szamlak.get(0);
					}
					accountsOverview.onAccountChange(StartupActivity.selectedAccount);
					GUIUtil.hideProgressBar();
				} else {
					GUIUtil.hideProgressBar();
					// Reached when the account list is null or empty; the second argument is the
					// fallback text if no localized value exists.
					GUIUtil.showAlert(mContext, GUIUtil.getValue(
							"mobilalkalmazas.ui.NINCSAKTIVSZAMLA", "You have no accounts to view and create operations."));
				}

			} else {
				// Reached on a null output, which includes any exception swallowed in
				// doInBackground, or on an output flagged as an error.
				GUIUtil.hideProgressBar();
				GUIUtil.showAlert(mContext, GUIUtil.getValue(
						"mobilalkalmazas.ui.android.main.accountsQueryFailed", "A számlák lekérdezése sikertelen!"));
			}
		} else {
			GUIUtil.hideProgressBar();
		}
	}

	private boolean isRotated = false;

	@Override
	protected Output_000 doInBackground(Void... params) {
		Output_000 ret = null;
		// Runs off the UI thread; any exception leaves ret null, and onPostExecute then shows the
		// failure alert.
		if (isRotated) {
			// this is a rotation reinitialization loading
			ret = accountsOverview.getOutputSaved();
		} else {
			// this is a normal loading
			try {
				ret = OTPCommunicationFactory.communicationInstance().getBankszamlak();
			} catch (Exception e) {
			}
		}
		return ret;
	}

	/**
	 * Fill accountGroupData and accountChildData with the values from output_000
	 * 
	 * @param szamlak the returned accounts dto
	 */
	private void fillAccountList(List<Account> szamlak) {

		accountGroupData = new ArrayList<Map<String, Object>>();
		accountChildData = new ArrayList<List<Map<String, Object>>>();
		List<String> accountTypes = new ArrayList<String>();
		// First pass: one group per distinct class name, in order of first appearance. For
		// example, classes [AccountItem, CardItem, AccountItem] give group 0 for AccountItem and
		// group 1 for CardItem.
		for (Account szamla : szamlak) {
			String accountType = szamla.getClassName();
			if (!accountTypes.contains(accountType)) {
				accountTypes.add(accountType);

				Map<String, Object> m = new LinkedHashMap<String, Object>();
				// The title key is built from the Constants.ACCOUNT_NAMES entry for the class
				// name; the raw class name is the fallback text.
				m.put("group", GUIUtil.getValue("jsp.main.title." + Constants.ACCOUNT_NAMES.get(accountType),
						accountType));
				accountGroupData.add(m);
			}
		}

		// Creates one empty child list per group, so the add in the second pass always finds a
		// list.
		while (accountChildData.size() < accountGroupData.size()) {
			accountChildData.add(new ArrayList<Map<String, Object>>());
		}

		for (Account szamla : szamlak) {

			// Columns that do not apply to an account type stay as empty strings.
			String balance = "";
			String loanDate = "";
			String loanNextAmount = "";
			String accountNumber = "";
			String accountInfo = "";
			String currency = szamla.getCurrency();
			String accountName = szamla.getName();
			boolean unavailable = false;

			if (szamla instanceof AccountItem) {
				AccountItem item = (AccountItem) szamla;
				balance = FormatUtil.formatAmount(item.getBalance(), true);
				accountNumber = FormatUtil.formatAccountNumber(szamla.getAccountNumber());
				// In the non-mobile layout the info column gets a single space for plain accounts,
				// loans and deposits, and the card type for cards.
				if (!StartupActivity.isMobile)
					accountInfo = " ";
			} else if (szamla instanceof CardItem) {
				CardItem item = (CardItem) szamla;
				balance = FormatUtil.formatAmount(item.getAvailableBalance(), true);
				accountNumber = FormatUtil.formatCardNumber(item.getCardNumber());
				if (!StartupActivity.isMobile)
					accountInfo = item.getCardType();
			} else if (szamla instanceof LoanItem) {
				LoanItem item = (LoanItem) szamla;
				// Loans show their initial amount in the balance column.
				balance = FormatUtil.formatAmount(item.getInitialAmount(), true);
				accountNumber = FormatUtil.formatAccountNumber(szamla.getAccountNumber());
				if (!StartupActivity.isMobile) {
					accountInfo = " ";
					loanDate = DateUtil.inputDateFormat(item.getLoanNextPaymentDate());
					// The next-payment columns are filled only for loans and only in the
					// non-mobile layout.
					loanNextAmount = FormatUtil.formatAmount(item.getLoanNextPaymentAmountOverDue(), true) + " "
							+ currency;
				}
			} else if (szamla instanceof DepositItem) {
				DepositItem item = (DepositItem) szamla;
				balance = FormatUtil.formatAmount(item.getBalance(), true);
				accountNumber = FormatUtil.formatAccountNumber(szamla.getAccountNumber());
				if (!StartupActivity.isMobile)
					accountInfo = " ";
			} else if (szamla instanceof UnavailableItem) {
				// Unavailable rows keep only the account number; name, currency and balance are
				// left empty.
				UnavailableItem item = (UnavailableItem) szamla;
				accountNumber = FormatUtil.formatAccountNumber(szamla.getAccountNumber());
				currency = "";
				accountName = "";
				unavailable = true;
			}

			String accountType = szamla.getClassName();
			// indexOf always finds the type, because the first pass added every class name.
			int groupIndex = accountTypes.indexOf(accountType);

			// transfer button is shown only if the service payment page may be entered with this account
			boolean isTransferButtontNeeded = false;
			// Unavailable rows skip the check and keep false; each available account is tested
			// alone in a one-element list against a fresh SERVICE_PAYMENT template.
			if (!unavailable) {
				ThreeStepPageTemplate threeStep = new ThreeStepPageTemplate();
				threeStep.setId("SERVICE_PAYMENT");
				threeStep.setActivity((Activity) mContext);
				threeStep.setType(true);
				List<Account> accList = new ArrayList<Account>();
				accList.add(szamla);
				isTransferButtontNeeded = threeStep.isAllowedToEnter(accList);
			}

			Map<String, Object> m = new HashMap<String, Object>();
			// History is offered for available non-loan rows and the monetary button only for
			// loans; for example, a LoanItem gets history false and monetary true.
			m.put("account_list_item_historybutton_need", !unavailable && !"LoanItem".equals(accountType));
			m.put("account_list_item_transferbutton_need", isTransferButtontNeeded);
			m.put("account_list_item_monetarybutton_need", "LoanItem".equals(accountType));
			m.put("account_list_item_accounttype", szamla.getClassName());
			// The id is the raw account number, while the displayed number is formatted.
			m.put("account_list_item_id", szamla.getAccountNumber());
			m.put("account_list_item_type", szamla.getClass().getSimpleName());
			m.put("account_list_item_name", accountName);
			m.put("account_list_item_accountnumber", accountNumber);
			m.put("account_list_item_accountcurrency", currency);
			m.put("account_list_item_account_info", accountInfo);
			m.put("account_list_item_balance", balance);
			// The status comes from szamla.isUnavailable(), not from the instanceof check above.
			m.put(ACCOUNT_UNAVAILABLE_STATUS, szamla.isUnavailable());
			m.put("account_list_item_date", loanDate);
			m.put("account_list_item_loan_nextamount", loanNextAmount);

			// Rows keep the server order within each group.
			accountChildData.get(groupIndex).add(m);
		}

	}

	/**
	 * get the flat spinner index of the given list item
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	private int getAccountListSpinnerIndex(int groupPosition, int childPosition) {

		// Counts the rows before the target in group-then-child order. For example, with group
		// sizes [2, 3], position (1, 1) gives 2 + 1 = 3; if the position is not found, the result
		// is the total row count.
		int i = 0;
		int iGroup = 0;
		boolean found = false;
		for (Map<String, Object> map1 : accountGroupData) {
			int iChild = 0;
			for (Map<String, Object> map2 : accountChildData.get(iGroup)) {
				if (groupPosition == iGroup && childPosition == iChild) {
					found = true;
					break;
				}
				iChild++;
				i++;
			}
			if (found)
				break;
			iGroup++;
		}
		return i;

	}

	/**
	 * check if the given account is unavailable or not
	 * 
	 * @param groupId
	 *            - the group index
	 * @param childId
	 *            - the child index
	 * @return boolean
	 */
	public boolean isAccountUnavailable(int groupId, int childId) {
		boolean result = false;
		// Reads the data bound to the list view, not the fields; the result is false if there is
		// no adapter or the position is out of range.
		AccountAdapter adapter = (AccountAdapter) accountsListView.getExpandableListAdapter();
		if (adapter != null) {
			boolean found = false;
			int iGroup = 0;
			for (Map<String, ?> map1 : adapter.getGroupData()) {
				int iChild = 0;
				for (Map<String, ?> map2 : adapter.getChildData().get(iGroup)) {
					if (iGroup == groupId && iChild == childId) {
						// Comparing with Boolean.TRUE makes a missing or null flag count as
						// available.
						result = Boolean.TRUE.equals(map2.get(ACCOUNT_UNAVAILABLE_STATUS));
						found = true;
						break;
					}
					iChild++;
				}
				if (found)
					break;
				iGroup++;
			}
		}
		return result;
	}

	/**
	 * used to set to double click state
	 * 
	 * @param b
	 */
	public void setDoubleClicked(boolean b) {
		isDoubleClicked = b;
	}

	/**
	 * get double click state
	 * 
	 * @return boolean
	 */
	public boolean isDoubleClicked() {
		return isDoubleClicked;
	}

	/**
	 * A single Message, reused for every delayed single click sent from onDown.
	 */
	private Message clickmsg = new Message();

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this task.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final int groupPosition = msg.arg1;
			final int childPosition = msg.arg2;
			// Double-click path: resets the flag, marks the intent so the history view knows its
			// source, and selects the spinner entry from the "accNumber" and "accType" bundle
			// values.
			if (isDoubleClicked) {
				isDoubleClicked = false;
				((Activity) mContext).getIntent().putExtra("fromDoubleClick", true);
				GUIUtil.showHistoryView((Activity) mContext);
				Bundle b = msg.getData();
				GUIUtil.setSelectedAccountSpinner(b.getString("accNumber"), b.getString("accType"),
						(Activity) mContext);
			} else {
				// Single-click path: clears the adapter's click state, highlights the row, and
				// moves the spinner to the matching flat index.
				listAdapter.nullifyClick();
				listAdapter.setSelectedGroupAndChild(groupPosition, childPosition);
				listAdapter.notifyDataSetChanged();
				accountNumberSelectorSpinner.setSelection(getAccountListSpinnerIndex(groupPosition, childPosition));
				accountNumberSelectorSpinner.refreshDrawableState();
			}
		}
	};

	/**
	 * Runs on the background thread started by startProgress. It posts each UI step separately and
	 * checks isDoubleClicked before each one, so a double click that arrives midway stops the
	 * remaining steps.
	 */
	private class RunnableListSelector
			implements Runnable {

		int groupPosition;
		int childPosition;

		public RunnableListSelector(int group, int child) {
			groupPosition = group;
			childPosition = child;
		}

		@Override
		public void run() {
			// list highlight
			if (!isDoubleClicked) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						listAdapter.setSelectedGroupAndChild(groupPosition, childPosition);
					}
				});
			}
			// list refresh
			if (!isDoubleClicked) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						listAdapter.notifyDataSetChanged();
					}
				});
			}
			// spinner refresh
			if (!isDoubleClicked) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						accountNumberSelectorSpinner.setSelection(getAccountListSpinnerIndex(groupPosition,
								childPosition));
					}
				});
			}
			if (!isDoubleClicked) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					public void run() {
						accountNumberSelectorSpinner.refreshDrawableState();
					}
				});
			}
		}
	}

	/**
	 * fired if the item is clicked once
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	public void itemOnceClicked(int groupPosition, int childPosition) {

	}

	/**
	 * Starts a new thread per call, so overlapping calls can interleave their posted UI updates.
	 */
	public void startProgress(final int groupPosition, final int childPosition) {
		RunnableListSelector t = new RunnableListSelector(groupPosition, childPosition);
		new Thread(t).start();
	}

	/**
	 * fired if the item is double clicked
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	public void itemDoubleClicked(int groupPosition, int childPosition) {

	}
}
