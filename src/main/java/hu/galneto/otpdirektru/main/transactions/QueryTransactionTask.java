/*
 * Loads the signed-in user's pending transactions for a date range off the UI thread and shows
 * them as an expandable, sortable list. onPreExecute shows a progress indicator and records the
 * current page. doInBackground either fetches the list (two list calls merged by transaction id,
 * plus one resend query per resendable item) or adjusts an output passed in by the caller.
 * onPostExecute applies the result only if the same page is still showing, either rewriting one
 * child row's resend label or rebuilding the whole list in a phone or tablet layout.
 */
package hu.galneto.otpdirektru.main.transactions;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_097_TransactionCheck;
import hu.galneto.otpdirektru.communication.input.Input_CONFIRMSMSOPERATION;
import hu.galneto.otpdirektru.communication.output.Output_CONFIRMSMSOPERATION;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.Output_000;
import hu.galneto.otpdirektru.communication.output.output_097.Output_097;
import hu.galneto.otpdirektru.communication.output.output_097.TransactionItem;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.customGUI.BaseSortableList;
import hu.galneto.otpdirektru.customGUI.BaseSortableListAdapter;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.ActivityWithBasePages;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The varargs are untyped and cast by position in doInBackground, so callers must pass them in the
 * documented order and types.
 */
public class QueryTransactionTask extends AsyncTask<Object, Void, Output_097> {

	private Context mContext;

	/**
	 * Captured in onPreExecute and compared by reference in onPostExecute, so a result that
	 * arrives after the user has moved to another page is dropped.
	 */
	private BasePage basePageAtStart = null;

	private TransactionForm transactionForm;
	private View.OnClickListener clickListener;

	private List<TransactionItem> transactions;
	/**
	 * Rebuilt from scratch by each update method; entry i of the child list holds the single child
	 * row for group i, so both lists must stay the same length and order.
	 */
	private List<Map<String, Object>> transactionGroupData;
	private List<List<Map<String, Object>>> transactionChildData;

	public QueryTransactionTask() {

	}

	public QueryTransactionTask(Context mContext, TransactionForm transactionForm, View.OnClickListener clickListener) {
		this.mContext = mContext;
		this.transactionForm = transactionForm;
		this.clickListener = clickListener;
	}

	@Override
	protected void onPreExecute() {

		// On phones a shared progress bar is used; otherwise the list layout's own progress frame
		// is made visible.
		if (StartupActivity.isMobile) {
			GUIUtil.showProgressBar(mContext);
		} else {
			FrameLayout layout = (FrameLayout) ((Activity)mContext).findViewById(R.id.transactions_progressbar);
			layout.setVisibility(View.VISIBLE);
		}

		basePageAtStart = ((ActivityWithBasePages) mContext).getBasePage();

	}

	@Override
	protected void onPostExecute(Output_097 output) {

		// Both the success and error handling, and hiding the progress indicator, happen only
		// inside this same-page check.
		if (((ActivityWithBasePages) mContext).getBasePage() == basePageAtStart) {

			// A null output, an error flag or a null transaction list all lead to the default
			// error; a list call that threw in doInBackground yields null here.
			if (output != null && !output.isError() && output.getTransactions() != null) {

				transactions = output.getTransactions();

				// This is the branch that doInBackground's resend-counter case produces: only the
				// matching row's resend label is rewritten, with no rebuild and no re-sort.
				if ( output.isOnlyOneTransaction() && output.getTransactionId() != null ) {

					// only change one child
					ExpandableListView listView = (ExpandableListView) ((Activity) mContext).findViewById(R.id.listview);
					BaseSortableListAdapter adapter = (BaseSortableListAdapter) listView.getExpandableListAdapter();

					if ( adapter != null ) {
						boolean found = false;
						int iGroup = 0;
						// Groups and child lists are walked in step using iGroup, which relies on
						// the adapter's child data being indexed the same way as its group data.
						for ( Map<String, Object> groupMap : adapter.getmGroupData() ) {
							int iChild = 0;
							// The double cast through the raw List converts the adapter's child
							// list element type without a copy.
							for ( Map<String, Object> childMap : (List<Map<String, Object>>) (List) adapter.getmChildData().get(iGroup) ) {
								if ( output.getTransactionId().equals(childMap.get("id")) ) {
									TransactionItem item = getTransactionItemById(output.getTransactions(), output.getTransactionId());
									// The counter comes from the output's own item with that id,
									// not from the row, so the label reflects the value set in
									// doInBackground.
									childMap.put("transactions_button_resend", GUIUtil.getValue("mobilalkalmazas.ui.transactions.resend.title", "Resend")+" ("+item.getResendCounter()+")");
									found = true;
								}
								iChild++;
							}
							// Stops at the group holding the first match; later groups are not
							// searched.
							if ( found ) {
								break;
							}
							iGroup++;
						}

						// Called whether or not a matching row was found.
						adapter.notifyDataSetChanged(); //ha csak egy peldany frissul
					}

				} else {
					if (StartupActivity.isMobile) {
						updateTransactionsMobilWithExtraData(transactions);
					} else {
						updateTransactionsTablet(transactions);
					}
				}

			} else {
				GUIUtil.showDefaultError(mContext);
			}

			if (StartupActivity.isMobile) {
				GUIUtil.hideProgressBar();
			} else {
				FrameLayout layout = (FrameLayout) ((Activity)mContext).findViewById(R.id.transactions_progressbar);
				layout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Params: basestartdate, basenewdate, szurtoutput, transactionId, resendCounter
	 */
	@Override
	protected Output_097 doInBackground(Object... params) {

		// Params by position: start date, end date, an optional existing Output_097, an optional
		// transaction id and an optional resend counter. With a null third value the list is
		// fetched; otherwise the counter case wins over the id case.
		Output_097 output = null;

		String transactionId = "";
		int resendCounter = -1;

		// With fewer than two params nothing is fetched and null is returned, which onPostExecute
		// reports as an error.
		if (params.length < 2) {
			output = null;
		} else {
			Date basestartdate = (Date) params[0];
			Date basenewdate = (Date) params[1];
			if (params.length > 2) {
				output = (Output_097) params[2];
			}
			if (params.length > 3) {
				transactionId = (String) params[3];
			}
			if (params.length > 4) {
				resendCounter = (Integer) params[4];
			}
			// Fetch path: the first call (flag false) supplies the list that is returned; the
			// second call (flag true) is used only to copy the confirm, cancel and resend flags
			// onto matching items.
			if (output == null) {

				try {
					Input_097_TransactionCheck input = new Input_097_TransactionCheck(basestartdate, basenewdate, false, null);
					output = OTPCommunicationFactory.communicationInstance().call_097_transactionCheck(input);

					// An empty or missing first list skips the second call and the form update,
					// but the first output is still returned.
					if (output != null && output.getTransactions() != null && output.getTransactions().size() > 0) {

						Input_097_TransactionCheck inputVariable = new Input_097_TransactionCheck(basestartdate, basenewdate, true, null);
						Output_097 outputVariable = OTPCommunicationFactory.communicationInstance().call_097_transactionCheck(inputVariable);

						if (outputVariable != null && !outputVariable.isError() && outputVariable.getTransactions() != null && outputVariable.getTransactions().size() > 0) {

							for (TransactionItem item : output.getTransactions()) {
								// Items with no counterpart in the second list keep whatever flags
								// the first call gave them.
								TransactionItem modifyItem = getTransactionItemById(outputVariable.getTransactions(), item.getTransactionId());
								if (modifyItem != null) {
									item.setConfirmable(modifyItem.isConfirmable());
									item.setCancelable(modifyItem.isCancelable());
									item.setResendable(modifyItem.isResendable());

									// Resendable items each cost one more network call, made one
									// after another on this background thread.
									if (modifyItem.isResendable()) {
										// getting resend information with CONFIRMSMSOPERATION call
										Input_CONFIRMSMSOPERATION inputResend = new Input_CONFIRMSMSOPERATION(modifyItem.getTransactionId(), "QUERY");
										Output_CONFIRMSMSOPERATION outputResend = OTPCommunicationFactory.communicationInstance().call_CONFIRMSMSOPERATION(inputResend);
										if (outputResend != null && !outputResend.isError()) {
											// The stored counter is 5 minus the returned value,
											// e.g. a returned 2 is stored as 3 and later shown in
											// the resend button label.
											item.setResendCounter(5 - outputResend.getResendCounter());
										}
									}
								}
							}
						}

						// The form gets the merged output, even when the second call failed and no
						// flags were copied.
						if (transactionForm != null) {
							transactionForm.setUsedTransactions(output);
						}

					}

				} catch (Exception e) {
					// If the first call succeeded and a later call throws, output still holds the
					// first result, partly merged, and is returned as a success.
					e.printStackTrace();
				}
			} else if (resendCounter != -1) {
				output.setOnlyOneTransaction(true);
				TransactionItem item = getTransactionItemById(output.getTransactions(), transactionId);
				if (item != null) {
					item.setResendCounter(resendCounter);
					output.setTransactionId(transactionId);
				}
			} else if (!"".equals(transactionId)) {
				Input_097_TransactionCheck input = new Input_097_TransactionCheck(basestartdate, basenewdate, false, transactionId);
				output = OTPCommunicationFactory.communicationInstance().call_097_transactionCheck(input);
				if (output != null && output.getTransactions() != null && output.getTransactions().size() > 0) {

				}
			}
		}

		return output;
	}

	/**
	 * Linear search returning the first item whose id equals transactionId, or null when the list
	 * is null or nothing matches; transactionId must not be null.
	 */
	private TransactionItem getTransactionItemById(List<TransactionItem> transactions, String transactionId) {
		TransactionItem result = null;
		if (transactions != null) {
			for (TransactionItem t : transactions) {
				if (transactionId.equals(t.getTransactionId())) {
					result = t;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Phone layout: each transaction becomes one group row with three columns (date, status,
	 * amount) and one child row with five key/value pairs plus four buttons.
	 */
	public void updateTransactionsMobilWithExtraData(List<TransactionItem> transactions) {

		// create the group list
		transactionGroupData = new ArrayList<Map<String, Object>>();
		transactionChildData = new ArrayList<List<Map<String, Object>>>();

		for (TransactionItem transaction : transactions) {

			HashMap<String, Object> m = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> childDatas = new ArrayList<Map<String, Object>>();

			// Date
			m.put("group_transaction_date", transaction.getDate());

			// Status
			String status = transaction.getTransactionState().substring(0, 1).toUpperCase() + transaction.getTransactionState().substring(1);
			m.put("group_queryhistory_status", status);

			// Amount
			m.put("group_transaction_amount", FormatUtil.formatAmount(transaction.getSum(), true) + " " + getCurrencyFromAccountNumber(transaction.getInitialAccount()));
			// The unformatted sum is stored next to the display string, which is the formatted
			// amount plus the currency found for the initial account.
			m.put("_group_transaction_amount", transaction.getSum());

			// create the child list, based on the group
			// create an HashMap to hold the children
			HashMap<String, Object> child = new LinkedHashMap<String, Object>();

			// The "id" key is what onPostExecute matches when it rewrites a single row's resend
			// label.
			child.put("id", transaction.getTransactionId());

			child.put("child_history_key1", GUIUtil.getValue("jsp.tranzakciotortenet.TRANZAKCIO_AZONOSITO", "Transaction reference number"));
			child.put("child_history_value1", transaction.getTransactionId());

			child.put("child_history_key2", GUIUtil.getValue("jsp.tranzakciotortenet.INDITOSZAMLA", "Account Number"));
			child.put("child_history_value2", transaction.getInitialAccount());

			child.put("child_history_key3", GUIUtil.getValue("jsp.tranzakciotortenet.CELSZAMLA", "Opposit account number"));
			child.put("child_history_value3", transaction.getTargetAccount());

			child.put("child_history_key4", GUIUtil.getValue("jsp.tranzakciotortenet.FUNKCIOKOD", "Type of transaction"));
			child.put("child_history_value4", transaction.getTransactionName());

			child.put("child_history_key5", GUIUtil.getValue("jsp.tranzakciotortenet.KOZLEMENY", "Notice"));
			child.put("child_history_value5", putBackForbiddenCharacters(transaction.getNarration()));

			// add button items to children
			child.put("transactions_button_confirm", GUIUtil.getValue("mobilalkalmazas.ui.common.button.confirm", "Confirm"));
			child.put("transactions_button_confirm_visible", transaction.isConfirmable());

			child.put("transactions_button_cancel", GUIUtil.getValue("mobilalkalmazas.ui.common.button.cancel", "Cancel"));
			// The cancel button is hidden for every row, whatever the item's cancelable flag.
			child.put("transactions_button_cancel_visible", false);

			child.put("transactions_button_resend", GUIUtil.getValue("jsp.smsujrakuldes", "Resend SMS") + " (" + transaction.getResendCounter() + ")");
			child.put("transactions_button_resend_visible", transaction.isResendable());

			child.put("transactions_button_repeat", GUIUtil.getValue("mobilalkalmazas.ui.common.button.repeat", "Repeat"));
			child.put("transactions_button_repeat_visible", transaction.isRepeatable());

			childDatas.add(child);

			// add the item list to the children list
			transactionChildData.add(childDatas);

			// add the item to the list
			transactionGroupData.add(m);

		}

		// The order of these headers matches the order of the group columns put into each group
		// map above.
		String[] groupHeaderNames = new String[] { GUIUtil.getValue("mobilalkalmazas.ui.jsp.tranzakciotortenet.ROGZITES_DATUMA", "Date"), GUIUtil.getValue("jsp.tranzakciotortenet.HIBAKOD", "Status"),
				GUIUtil.getValue("jsp.tranzakciotortenet.UTALANDOOSSZEG", "Amount") };

		BaseSortableList transactionList = new BaseSortableList(mContext, transactionGroupData, R.layout.transactions_group, transactionChildData, R.layout.transactions_child, groupHeaderNames, null, clickListener,
			GUIUtil.getValue("jsp.infomessages.szamlatortenet.noresult", "No transactions were made in the time period you indicated on the selected account."));

		// The list starts out sorted through its date sort control.
		transactionList.pressSortDateButton();
	}

	/**
	 * Tablet layout: the group row carries six columns, including both account numbers and the
	 * transaction type, so the child row keeps only id, type and notice.
	 */
	public void updateTransactionsTablet(List<TransactionItem> transactions) {

		// create the group list
		transactionGroupData = new ArrayList<Map<String, Object>>();
		transactionChildData = new ArrayList<List<Map<String, Object>>>();

		for (TransactionItem transaction : transactions) {

			HashMap<String, Object> m = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> childDatas = new ArrayList<Map<String, Object>>();

			// Date
			m.put("group_transaction_date", transaction.getDate());

			// Initial account number
			m.put("group_transaction_initaccount", transaction.getInitialAccount());

			// Status
			String status = transaction.getTransactionState().substring(0, 1).toUpperCase() + transaction.getTransactionState().substring(1);
			m.put("group_transaction_status", status);

			// Transaction type
			m.put("group_queryhistory_transaction_type", transaction.getTransactionName());

			// Opposite account
			m.put("group_transaction_oppositaccount", transaction.getTargetAccount());

			// Amount
			m.put("group_transaction_amount", FormatUtil.formatAmount(transaction.getSum(), true) + " " + getCurrencyFromAccountNumber(transaction.getInitialAccount()));
			m.put("_group_transaction_amount", transaction.getSum());

			// create the child list, based on the group
			// create an HashMap to hold the children
			HashMap<String, Object> child = new LinkedHashMap<String, Object>();

			child.put("id", transaction.getTransactionId());

			child.put("child_history_key1", GUIUtil.getValue("jsp.tranzakciotortenet.TRANZAKCIO_AZONOSITO", "Transaction reference number"));
			child.put("child_history_value1", transaction.getTransactionId());

			child.put("child_history_key2", GUIUtil.getValue("jsp.tranzakciotortenet.FUNKCIOKOD", "Type of transaction"));
			child.put("child_history_value2", transaction.getTransactionName());

			child.put("child_history_key3", GUIUtil.getValue("jsp.tranzakciotortenet.KOZLEMENY", "Notice"));
			child.put("child_history_value3", putBackForbiddenCharacters(transaction.getNarration()));

			// add button items to children
			child.put("transactions_button_confirm", GUIUtil.getValue("mobilalkalmazas.ui.common.button.confirm", "Confirm"));
			child.put("transactions_button_confirm_visible", transaction.isConfirmable());

			child.put("transactions_button_cancel", GUIUtil.getValue("mobilalkalmazas.ui.common.button.cancel", "Cancel"));
			child.put("transactions_button_cancel_visible", false);

			child.put("transactions_button_resend", GUIUtil.getValue("jsp.smsujrakuldes", "Resend SMS") + " (" + transaction.getResendCounter() + ")");
			child.put("transactions_button_resend_visible", transaction.isResendable());

			child.put("transactions_button_repeat", GUIUtil.getValue("mobilalkalmazas.ui.common.button.repeat", "Repeat"));
			child.put("transactions_button_repeat_visible", transaction.isRepeatable());

			childDatas.add(child);

			// add the item list to the children list
			transactionChildData.add(childDatas);

			// add the item to the list
			transactionGroupData.add(m);

		}

		String[] groupHeaderNames = new String[] { GUIUtil.getValue("mobilalkalmazas.ui.jsp.tranzakciotortenet.ROGZITES_DATUMA", "Date"),
				GUIUtil.getValue("jsp.tranzakciotortenet.INDITOSZAMLA", "Account Number"), GUIUtil.getValue("jsp.tranzakciotortenet.HIBAKOD", "Status"),
				GUIUtil.getValue("jsp.tranzakciotortenet.FUNKCIOKOD", "Type of transaction"), GUIUtil.getValue("jsp.tranzakciotortenet.CELSZAMLA", "Opposit account number"),
				GUIUtil.getValue("jsp.tranzakciotortenet.UTALANDOOSSZEG", "Amount") };

		BaseSortableList transactionList = new BaseSortableList(mContext, transactionGroupData, R.layout.transactions_group, transactionChildData, R.layout.transactions_child, groupHeaderNames, null, clickListener,
			GUIUtil.getValue("jsp.infomessages.szamlatortenet.noresult", "No transactions were made in the time period you indicated on the selected account."));

		transactionList.pressSortDateButton();
	}

	/**
	 * Even indices hold the character (written as a regex-escaped pattern), odd indices hold the
	 * token that stands for it; the decoder replaces each token with the character.
	 */
	public final static String[] forbiddensAndEscapes = { "\\(", "##PA#", "\\)", "##AP#", "\\<", "##SM#", "\\>", "##GR#", "=", "##EQ#", "\"", "##ST#" };
	/**
	 * The same characters in the older HTML-entity form, decoded after the newer tokens.
	 */
	public final static String[] oldForbiddensAndEscapes = { "\\(", "&#40;", "\\)", "&#41;", "\\<", "&lt;", "\\>", "&gt;", "=", "&#61;", "\"", "&#34;" };

	/**
	 * Turns escape tokens back into characters, and null stays null. For example, "a##PA#1##AP#
	 * &lt;b&gt;" becomes "a(1) <b>".
	 */
	public static String putBackForbiddenCharacters(String source) {
		String res = null;

		if (source == null) {
			res = null;
		} else {
			res = source;
			// Stepping by two with the i + 1 bound processes whole pairs only. In replaceAll's
			// replacement, a backslash makes the next character literal, so "\\(" inserts a bare
			// "(".
			for (int i = 0; i + 1 < forbiddensAndEscapes.length; i = i + 2) {
				res = res.replaceAll(forbiddensAndEscapes[i + 1], forbiddensAndEscapes[i]);
			}

			for (int i = 0; i + 1 < oldForbiddensAndEscapes.length; i = i + 2) {
				res = res.replaceAll(oldForbiddensAndEscapes[i + 1], oldForbiddensAndEscapes[i]);
			}
		}

		return res;
	}

	/**
	 * Defaults to "RUR" when there is no cached account list, no account has this number, the
	 * match is a LoanItem, or its currency is null or empty.
	 */
	private String getCurrencyFromAccountNumber(String accountNumber) {
		String result = "RUR";

		Output_000 output = Session.getSzamlakFromCache000();

		if (output != null && output.getSzamlak() != null) {
			// The loop does not stop at a match, so if several accounts share the number the last
			// usable one decides the currency.
			for (Account account : output.getSzamlak()) {
				if (account.getAccountNumber().equals(accountNumber)) {
					if (!account.getClassName().equals("LoanItem")) {
						if (account.getCurrency() != null && !"".equals(account.getCurrency())) {
							result = account.getCurrency();
						}
					}
				}
			}
		}
		return result;
	}
}
