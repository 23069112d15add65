/*
 * Fetches the details of one bank account if the caller did not supply them, then shows them as
 * caption/value rows inside the current activity's detail table. onPreExecute shows a progress bar
 * and remembers which base page is on screen. doInBackground returns the passed account, or
 * queries it with three string parameters. onPostExecute changes the UI only if that same base
 * page is still showing, and shows a failure alert when no account came back. updateDetails sets
 * up layout params shared by every row and picks a renderer by the account's class name. Loans
 * also get a repayment schedule, and blocked-amount rows can open a popup listing the blocked
 * records.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_000_Details;
import hu.galneto.otpdirektru.communication.output.BlockedAmountRecord;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.AccountItem;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.DepositItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanScheduleItem;
import hu.galneto.otpdirektru.communication.output.output_000.Output_000;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.ActivityWithBasePages;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.main.menu.SimpleExpandableListAdapterWithEmptyGroups;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Background task whose input is an Object array and whose result is the Account to display.
 * params[0] is an Account or null; only when it is null are params[1] to params[3] read, as
 * Strings, to build the details query.
 */
public class QueryDetailsTask extends AsyncTask<Object, Void, Account> {
	
	/**
	 * Cast both to ActivityWithBasePages (onPreExecute, onPostExecute) and to Activity
	 * (updateDetails), so the context passed in must satisfy both casts or a ClassCastException
	 * follows.
	 */
	private Context mContext;
	/**
	 * Receives the fetched account through setUsedAccount, but only when the account was queried
	 * here rather than passed in.
	 */
	private AccountDetails accountDetails;
	/**
	 * Snapshot of the visible base page taken in onPreExecute; onPostExecute compares it by
	 * reference to decide whether the result still belongs on screen.
	 */
	private BasePage basePageAtStart = null;
	
	/**
	 * Group rows of the mobile loan schedule, rebuilt on each call to showLoanScheduleTableMobil;
	 * entry i pairs with the child list at index i of scheduleChildData.
	 */
	private List<Map<String, Object>> scheduleGroupData;
	/**
	 * One child list per group: a single map of six fee/amount pairs for normal instalments, or an
	 * empty list for the Total row.
	 */
	private List<List<Map<String,Object>>> scheduleChildData;
	/**
	 * Caption column params, created in updateDetails before any row is added and shared by every
	 * caption TextView of this task.
	 */
	private LinearLayout.LayoutParams column1Lp;
	/**
	 * Value column params; their weight of 4 against the caption's 6 gives values 40% of the row
	 * width left after margins.
	 */
	private LinearLayout.LayoutParams column2Lp;
	/**
	 * Params shared by every detail row: full width, 2 px above and below, 10 px on each side.
	 */
	private LinearLayout.LayoutParams rowLp;
	
	/**
	 * Leaves mContext and accountDetails null; the callbacks read both, so they need values before
	 * the task runs.
	 */
	public QueryDetailsTask(){
		
	}
	
	/**
	 * Stores the activity used for building views and the holder that gets the fetched account.
	 */
	public QueryDetailsTask(Context mContext, AccountDetails accountDetails) {
		this.mContext = mContext;
		this.accountDetails = accountDetails;
	}
	
	/**
	 * AsyncTask skips onPostExecute after a cancel, so the progress bar is hidden here for that
	 * case.
	 */
	@Override
	protected void onCancelled() {
		GUIUtil.hideProgressBar();
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the bar is visible for the whole query.
		GUIUtil.showProgressBar(this.mContext);
		basePageAtStart = ((ActivityWithBasePages)this.mContext).getBasePage();
	}

	@Override
	protected Account doInBackground(Object... params) {
		// A non-Account first argument would fail this cast before any query is made.
		Account account = (Account) params[0];
		
		// A supplied account is returned as is, without any network call.
		if (account == null){
			try {
				// No account given, so query its details with an output000 call.
				Input_000_Details input = new Input_000_Details(
						(String) params[1], (String) params[2], (String) params[3]);
	
				// Synchronous details call made on the background thread.
				Output_000 output_000 = OTPCommunicationFactory
						.communicationInstance().call_AccountDetails(input);
				
	
				// Accepted only when the call succeeded and returned exactly one item: an empty
				// list or two items leave account null, which leads to the failure alert.
				if (output_000 != null && output_000.isSuccess()
							&& output_000.getSzamlak() != null
							&& output_000.getSzamlak().size() == 1) {
	
					// The single returned item becomes the result and is also stored on
					// accountDetails, from this background thread.
					account = (Account) output_000.getSzamlak().get(0);
					accountDetails.setUsedAccount(account);
				}
			} catch (Exception e) {
				// swallowed; a null result shows the failure alert
			}
		}

		// Null here means either no account was passed and the query failed, or the query returned
		// an unusable answer.
		return account;
	}
	
	@Override
	protected void onPostExecute(Account result) {
		Log.e("hehehe", "valami");
		// If the user has moved to another base page since the task started, the result is dropped
		// and nothing on screen is touched.
		if(((ActivityWithBasePages)this.mContext).getBasePage() == basePageAtStart){
			// Null covers every failure path of doInBackground, which turns them all into one
			// alert that leaves for the menu.
			if (result == null){
				GUIUtil.showAlertAndGoMenu(mContext, GUIUtil.getValue("mobilalkalmazas.ui.android.accountDetailsQueryFailed", "Query of details failed. Please try again later."));
			} else {
				updateDetails(result);
			}
			// Hidden only after the details or the alert have been set up.
			GUIUtil.hideProgressBar();
		}
	}
	
	/**
	 * Rebuilds the detail table from scratch: clears it, prepares the shared column and row
	 * params, wraps a vertical layout in a scroll view, then hands that layout to the renderer
	 * chosen by the account's class name string. A class name other than the four listed leaves
	 * only the empty scroll view.
	 */
	protected void updateDetails(Account account) {
		// Need activity to call findViewById...
		String accountType = account.getClassName();
		// Needs the Activity cast because findViewById is called on the activity, not on the plain
		// Context.
		LinearLayout detailsTable = (LinearLayout)((Activity)mContext).findViewById(R.id.account_detail_table);
		// Clearing first means running the task again replaces the earlier rows instead of adding
		// to them.
		detailsTable.removeAllViews();
		
		// Width 0 with a weight lets the parent split the row by weights: 6 of 10 parts for the
		// caption here.
		column1Lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		column1Lp.gravity = Gravity.CENTER_VERTICAL;
		column1Lp.bottomMargin = 10;
		column1Lp.topMargin = 10;
		column1Lp.leftMargin = 10;
		column1Lp.rightMargin = 0;
		column1Lp.weight = 6;
		
		// Value column: no left margin, so caption and value sit side by side with 10 px only at
		// the outer edges.
		column2Lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		column2Lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		column2Lp.bottomMargin = 10;
		column2Lp.topMargin = 10;
		column2Lp.leftMargin = 0;
		column2Lp.rightMargin = 10;
		column2Lp.weight = 4;

		// The row params right-align and vertically center the row's content.
		rowLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowLp.bottomMargin = 2;
		rowLp.topMargin = 2;
		rowLp.leftMargin = 10;
		rowLp.rightMargin = 10;
		rowLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		LinearLayout detailLayout;
		
		ScrollView detailScrollView = new ScrollView(mContext);
		// These params are replaced at the next setLayoutParams call, so the scroll view ends up
		// with detailScrollViewLp.
		detailScrollView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		
		detailLayout = new LinearLayout(mContext);
		// Height 0 with weight 1 makes the scroll view take the leftover space; for loans it
		// shares that space equally with the schedule container, which carries the same weight.
		LinearLayout.LayoutParams detailScrollViewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		detailScrollView.setLayoutParams(detailScrollViewLp);
		// Rows go into detailLayout, so long detail lists scroll inside this view.
		detailScrollView.addView(detailLayout);
		detailsTable.addView(detailScrollView);
		
		// Matched on the exact class name text; each branch casts the account to that subclass
		// inside its renderer.
		if ("AccountItem".equals(accountType)) {
			updateAccountDetails(account, detailLayout);
		} else if ("CardItem".equals(accountType)) {
			updateCardDetails(account, detailLayout);
		} else if ("LoanItem".equals(accountType)) {
			// Loans get a second container added after the scroll view, so the schedule sits below
			// the details rather than inside the scrolling list.
			LinearLayout loanTableTitle = new LinearLayout(mContext);
			LinearLayout.LayoutParams loanTableTitleLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
			loanTableTitle.setOrientation(LinearLayout.VERTICAL);
			loanTableTitle.setLayoutParams(loanTableTitleLp);
			detailsTable.addView(loanTableTitle);
			
			// Details go into the scrolling layout, the schedule into loanTableTitle.
			updateLoanDetails(account, detailLayout, loanTableTitle);
		} else if ("DepositItem".equals(accountType)) {
			updateDepositDetails(account, detailLayout);
		}
	}
	
	/**
	 * Shows the contract, product name, blocked amount and available balance of a current account.
	 * The blocked-amount row becomes clickable only when there are blocked records to list.
	 */
	protected void updateAccountDetails(Account account, LinearLayout detailsTable) {
		boolean isBlockedAmount = true;
		// Order matters: the null check guards size(), and size() guards get(0). Only the first
		// record's amount is tested, so a list whose first amount is null counts as having nothing
		// blocked.
		if (((AccountItem)account).getBlockedAmountRecords()==null || ((AccountItem)account).getBlockedAmountRecords().size()== 0 || 
				((AccountItem)account).getBlockedAmountRecords().get(0).getAmount()== null){
			isBlockedAmount = false;
		}
		
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.account.contractNumber", "Contract number")+":", 
				((AccountItem)account).getContractNumber(), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.account.contractSigned", "Contract signed")+":", 
				DateUtil.inputDateFormat(((AccountItem)account).getContractSigned()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.account.productName", "Product name")+":", 
				account.getName(), rowLp, column1Lp, column2Lp);
		// With records present, the row gets an arrow and opens the record popup; otherwise the
		// same caption and value appear as a plain row.
		if (isBlockedAmount==true){
			addRowWithButtons(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.account.blockedAmount", "Amount blocked")+":",
				FormatUtil.formatAmount(((AccountItem)account).getBlockedAmount(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp, account);
		} else {
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.account.blockedAmount", "Amount blocked")+":",
					FormatUtil.formatAmount(((AccountItem)account).getBlockedAmount(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
		}
		// Every amount row appends the currency through formatCurrency, for example " EUR"; with
		// no currency the amount shows alone.
		addRow(detailsTable, GUIUtil.getValue("jsp.RENDELKEZESRE_ALLO_EGYENLEG", "Balance available")+":", 
				FormatUtil.formatAmount(((AccountItem)account).getAvailableBalance(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
	}
	
	/**
	 * Shows card contract, card number, dates and balances. Credit-only rows (interest rates,
	 * current balance, penalties, payments, grace period) appear only when the card has a positive
	 * credit limit.
	 */
	protected void updateCardDetails(Account account, LinearLayout detailsTable) {
		// Same blocked-record test as for current accounts, applied to the card's own records.
		boolean isBlockedAmount = true;
		if (((CardItem)account).getBlockedAmountRecords()==null || ((CardItem)account).getBlockedAmountRecords().size()== 0 || 
				((CardItem)account).getBlockedAmountRecords().get(0).getAmount()== null){
			isBlockedAmount = false;
		}
		
		boolean isCreditCard = true;
		// A null limit or one of 0 or below marks the card as not a credit card; a limit of 500
		// passes and adds the credit rows.
		if (((CardItem)account).getCreditLimit() == null || !(((CardItem)account).getCreditLimit() > 0)){
			isCreditCard = false;
		}
		
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.contractNumber", "Contract number")+":", 
				((CardItem)account).getContractNumber(), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.contractSigned", "Contract signed")+":", 
				DateUtil.inputDateFormat(((CardItem)account).getContractSigned()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.cardNumber", "Card number")+":", 
				FormatUtil.formatCardNumber(((CardItem)account).getCardNumber()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.productName", "Product name")+":", 
				account.getName(), rowLp, column1Lp, column2Lp);
		// Main or additional card, shown as a localized label instead of a boolean.
		String mainCardValue = null;
		if (((CardItem)account).isMainCard()) mainCardValue = GUIUtil.getValue("jsp.kartya.fokartya", "Main card");
		else mainCardValue = GUIUtil.getValue("jsp.kartya.mellekkartya", "Additional card");
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.isMainCard", "Main/additional card")+":",
				mainCardValue,
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.issueDate", "Issue date")+":", 
				DateUtil.inputDateFormat(((CardItem)account).getIssueDate()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.expiryDate", "Expiry date")+":", 
				DateUtil.inputDateFormat(((CardItem)account).getExpiryDate()), rowLp, column1Lp, column2Lp);
		// Clickable blocked-amount row only when the first blocked record has an amount.
		if (isBlockedAmount==true){
			addRowWithButtons(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.blockedAmount", "Blocked amount")+":",
				FormatUtil.formatAmount(((CardItem)account).getBlockedAmount(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp, account);
		} else {
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.blockedAmount", "Blocked amount")+":",
					FormatUtil.formatAmount(((CardItem)account).getBlockedAmount(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
		}
		// Interest rates come as already formatted strings and are shown without a currency.
		if (isCreditCard==true){
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.interestRate", "Payment interest rate")+":", 
					((CardItem)account).getInterestRate(), rowLp, column1Lp, column2Lp);
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.cashInterestRate", "Cash removal interest rate")+":", 
					((CardItem)account).getCashInterestRate(), rowLp, column1Lp, column2Lp);
		}
		// Credit limit and available balance are shown for every card, even when the limit is null
		// or zero.
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.creditLimit", "Credit limit")+":", 
				FormatUtil.formatAmount(((CardItem)account).getCreditLimit(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.availableBalance", "Available balance")+":", 
				FormatUtil.formatAmount(((CardItem)account).getAvailableBalance(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		// Balances, overdue amounts, interests and payment figures are listed only for credit
		// cards.
		if (isCreditCard==true){
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.currentBalance", "Current balance")+":", 
					FormatUtil.formatAmount(((CardItem)account).getCurrentBalance(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.overdueAmount", "Overdue amount")+":", 
					FormatUtil.formatAmount(((CardItem)account).getOverdueAmount(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.currentInterests", "Current interests")+":", 
					FormatUtil.formatAmount(((CardItem)account).getCurrentInterests(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.overdueAmountPenalty", "Overdue amount penalty")+":", 
					FormatUtil.formatAmount(((CardItem)account).getOutstandingDebtPenalty(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.accruedInterests", "Accrued interests")+":", 
					FormatUtil.formatAmount(((CardItem)account).getAccruedInterests(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.paymentAmount", "Payment amount")+":", 
					FormatUtil.formatAmount(((CardItem)account).getPaymentAmount(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.monthlyMinimalPayment", "Monthly minimal payment")+":", 
					FormatUtil.formatAmount(((CardItem)account).getMonthlyMinimal(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.paymentDate", "Payment date")+":", 
					DateUtil.inputDateFormat(((CardItem)account).getPaymentDate()), rowLp, column1Lp, column2Lp);
			// Grace-period usage is shown as localized Yes/No.
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.useGracePeriod", "Use grace period"),
					((CardItem)account).isGracePeriod()? GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Yes"): GUIUtil.getValue("mobilalkalmazas.ui.common.no", "No"),
					rowLp, column1Lp, column2Lp);
			// Grace amount and date are added only when the card uses a grace period, so debit
			// cards and non-grace cards show neither.
			if (((CardItem)account).isGracePeriod()){
				addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.gracePeriodAmount", "Grace period amount")+":", 
						FormatUtil.formatAmount(((CardItem)account).getGracePeriodAmount(), true) + formatCurrency(account),
						rowLp, column1Lp, column2Lp);
				addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.card.gracePeriodDate", "Date of grace period")+":", 
						DateUtil.inputDateFormat(((CardItem)account).getGracePeriodDate()),
						rowLp, column1Lp, column2Lp);
			}
		}
	}
	
	/**
	 * Shows a deposit's contract, balances, interest, enlarging and spending rules, and its
	 * period. The contract-signed row is filled from the deposit's start date.
	 */
	protected void updateDepositDetails(Account account, LinearLayout detailsTable) {
		// Same first-record blocked test; here it decides whether the hold amount row opens the
		// blocked-record popup.
		boolean isBlockedAmount = true;
		if (((DepositItem)account).getBlockedAmountRecords()==null || ((DepositItem)account).getBlockedAmountRecords().size()== 0 || 
				((DepositItem)account).getBlockedAmountRecords().get(0).getAmount()== null){
			isBlockedAmount = false;
		}
		
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.contractNumber", "Contract number")+":", 
				((DepositItem)account).getContractNumber(), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.contractSigned", "Contract signed")+":", 
				DateUtil.inputDateFormat(((DepositItem)account).getStartDate()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.productName", "Deposit product name")+":", 
				account.getName(), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.accountNumber", "Account number")+":", 
				FormatUtil.formatAccountNumber(account.getAccountNumber()), rowLp, column1Lp, column2Lp);
		// Current balance comes from the base Account getter; available balance at the next row
		// from the deposit subclass.
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.currentBalance", "Current balance")+":", 
				FormatUtil.formatAmount(account.getBalance(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.availableBalance", "Avaialble balance")+":", 
				FormatUtil.formatAmount(((DepositItem)account).getAvailableBalance(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.interestRate", "Deposit interest rate")+":", 
				((DepositItem)account).getInterestRate(), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.interestType", "Description of interest's type")+":", 
				((DepositItem)account).getInterestType(), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.endDate", "End date")+":", 
				DateUtil.inputDateFormat(((DepositItem)account).getEndDate()), rowLp, column1Lp, column2Lp);
		// Flags are shown as localized Yes/No through formatBoolean.
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.enlargingFlag", "Enlarging flag")+":", 
				formatBoolean(((DepositItem)account).isDepositEnlargable()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.lastEnlargingDate", "Last Enlarging Date")+":", 
				DateUtil.inputDateFormat(((DepositItem)account).getLastEnlargingDate()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.minimumEnlarging", "Minimal allowed amount of enlarging the deposit")+":", 
				FormatUtil.formatAmount(((DepositItem)account).getMinimumEnlarging(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.spendingFlag", "Spending flag ")+":", 
				formatBoolean(((DepositItem)account).isSpendingFlag()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.maximalAmount", "Maximal amount available for spending")+":", 
				FormatUtil.formatAmount(((DepositItem)account).getMaximalAmount(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		// The hold amount row is the one tied to blocked records for deposits, with an arrow when
		// records exist.
		if (isBlockedAmount==true){
			addRowWithButtons(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.minimalAmountCannotBeSpent", "Minimal amount of the deposit that cannot be spent")+":",
				FormatUtil.formatAmount(((DepositItem)account).getHoldAmount(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp, account);
		} else {
			addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.minimalAmountCannotBeSpent", "Minimal amount of the deposit that cannot be spent")+":",
					FormatUtil.formatAmount(((DepositItem)account).getHoldAmount(), true) + formatCurrency(account),
					rowLp, column1Lp, column2Lp);
		}
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.lastSpendDate", "Date when deposit was decreased last time")+":", 
				DateUtil.inputDateFormat(((DepositItem)account).getLastSpendDate()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.minimalAmount", "Minimal amount")+":", 
				FormatUtil.formatAmount(((DepositItem)account).getMinimalAmount(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.deposit.depositPeriod", "Deposit period")+":", 
				((DepositItem)account).getDepositPeriod(), rowLp, column1Lp, column2Lp);
	}
	
	/**
	 * Shows loan contract data and balances, then builds the repayment schedule into loanTable.
	 * The actual date is appended in brackets to the current balance and the next payment rows.
	 */
	protected void updateLoanDetails(Account account, LinearLayout detailsTable, LinearLayout loanTable) {
		// With an actual date of X this suffix is "  (X)"; it is not reformatted, unlike the dates
		// passed through DateUtil below.
		String today = "  (" + ((LoanItem) account).getActualDate() + ")";
		
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.contractNumber", "Contract number")+":", 
				((LoanItem)account).getContractNumber(), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.contractSigned", "Contract signed")+":", 
				DateUtil.inputDateFormat(((LoanItem)account).getLoanSigned()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.productName", "_Product name")+":", 
				account.getName(), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.accountNumber", "_Account number")+":", 
				FormatUtil.formatAccountNumber(account.getAccountNumber()), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.initialAmount", "_Initial amount")+":", 
				FormatUtil.formatAmount(((LoanItem)account).getInitialAmount(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.interestRate", "_Loan interest rate")+":", 
				((LoanItem)account).getLoanInterest(), rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.currentBalance", "_Current balance")+":",
				FormatUtil.formatAmount(((LoanItem)account).getBalance(), true) + formatCurrency(account) + today,
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.overdueAmount", "_Overdue amount")+":", 
				FormatUtil.formatAmount(((LoanItem)account).getOverdueAmount(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.overdueAmountPenalty", "_Overdue amount penalty")+":", 
				FormatUtil.formatAmount(((LoanItem)account).getOverdueAmountPenalty(), true) + formatCurrency(account),
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.nextPaymentAmount", "_Next payment including the overdue amount")+":",
				FormatUtil.formatAmount(((LoanItem)account).getLoanNextPaymentAmount(), true) + formatCurrency(account) + today,
				rowLp, column1Lp, column2Lp);
		addRow(detailsTable, GUIUtil.getValue("mobilalkalmazas.ui.details.loan.paymentDate", "_Payment date")+":", 
				DateUtil.inputDateFormat(((LoanItem)account).getLoanNextPaymentDate()), rowLp, column1Lp, column2Lp);
		// The schedule goes into the separate container made in updateDetails, not into the
		// scrolling detail layout.
		showLoanScheduleTable(loanTable, ((LoanItem)account).getScheduleItems(), account);
	}
	
	/**
	 * Adds one two-column row: a wrapping caption on the left and a bold wrapping value on the
	 * right, both in the same text size. The params are passed in rather than read from the
	 * fields, but callers in this class pass the fields.
	 */
	private void addRow(LinearLayout detailsTable, String caption, String value, 
			LinearLayout.LayoutParams rowLp, LinearLayout.LayoutParams column1Lp, LinearLayout.LayoutParams column2Lp) {
		LinearLayout detailRow = new LinearLayout(this.mContext);
		detailRow.setLayoutParams(rowLp);
		
		int textSize;
		// Text size in dip: 14 on mobile; otherwise 16 when the configuration orientation equals
		// 1, and 18 for any other value.
		if (StartupActivity.isMobile) {
			textSize = 14;
		} else {
			if (mContext.getResources().getConfiguration().orientation == 1) {
				textSize = 16;
			} else {
				textSize = 18;
			}
		}
		
		TextView rowColumn1 = new TextView(this.mContext);
		rowColumn1.setLayoutParams(column1Lp);
		rowColumn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
		// Multi-line so long captions and values wrap inside their weighted column instead of
		// being cut.
		rowColumn1.setSingleLine(false);
		rowColumn1.setText(caption);
		rowColumn1.setTextColor(0xFF4B4B4B);

		//3 = left
		rowColumn1.setGravity(3);
		detailRow.addView(rowColumn1);
		
		TextView rowColumn2 = new TextView(this.mContext);
		rowColumn2.setLayoutParams(column2Lp);
		rowColumn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
		rowColumn2.setSingleLine(false);
		rowColumn2.setText(value);
		rowColumn2.setTypeface(Typeface.DEFAULT_BOLD);
		rowColumn2.setTextColor(0xFF4B4B4B);
		
		//5 = right
		rowColumn2.setGravity(5);
		detailRow.addView(rowColumn2);
		
		// Rows are appended, so they appear in the order the renderers call addRow.
		detailsTable.addView(detailRow);
	}
	
	/**
	 * Same row as addRow, but the value uses another text color, reacts to clicks, and an arrow
	 * image is added as a third child; both the value and the arrow open the blocked-amount popup
	 * for the given account.
	 */
	private void addRowWithButtons(LinearLayout detailsTable, String caption, String value, 
			LinearLayout.LayoutParams rowLp, LinearLayout.LayoutParams column1Lp, LinearLayout.LayoutParams column2Lp, final Account account) {
		LinearLayout detailRow = new LinearLayout(this.mContext);
		detailRow.setLayoutParams(rowLp);
		
		int textSize;
		// Same text size rule as addRow, so plain and clickable rows line up.
		if (StartupActivity.isMobile) {
			textSize = 14;
		} else {
			if (mContext.getResources().getConfiguration().orientation == 1) {
				textSize = 16;
			} else {
				textSize = 18;
			}
		}
		
		TextView rowColumn1 = new TextView(this.mContext);
		rowColumn1.setLayoutParams(column1Lp);
		rowColumn1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
		rowColumn1.setSingleLine(false);
		rowColumn1.setText(caption);
		rowColumn1.setTextColor(0xFF4B4B4B);

		//3 = left
		rowColumn1.setGravity(3);
		detailRow.addView(rowColumn1);
		
		TextView rowColumn2 = new TextView(this.mContext);
		rowColumn2.setLayoutParams(column2Lp);
		rowColumn2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
		rowColumn2.setSingleLine(false);
		rowColumn2.setText(value);
		rowColumn2.setTypeface(Typeface.DEFAULT_BOLD);
		rowColumn2.setTextColor(0xFF4BAB4B);
		//5 = right
		rowColumn2.setGravity(5);
		// The records are read from the account at click time, not copied when the row is built.
		rowColumn2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createBlockedAmountTable(account.getBlockedAmountRecords(), account.getCurrency());
			}
		});
		detailRow.addView(rowColumn2);
		
		// The arrow sits after the value with wrap-content size and vertical centering; it takes
		// no weight, so caption and value share the rest of the row.
		ImageView img = new ImageView(this.mContext);
		img.setBackgroundResource(R.drawable.marker_title_arrow);
		LinearLayout.LayoutParams ImgColumnlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ImgColumnlp.gravity = Gravity.CENTER_VERTICAL;
		img.setLayoutParams(ImgColumnlp);
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createBlockedAmountTable(account.getBlockedAmountRecords(), account.getCurrency());
				
			}
		});
		
		detailRow.addView(img);
		
		detailsTable.addView(detailRow);
	}
	
	/**
	 * Builds a popup that lists each blocked record with its long-format date, its amount followed
	 * by a space and the currency, and its description, in list order. The dialog's OK button only
	 * dismisses it.
	 */
	private void createBlockedAmountTable(List<BlockedAmountRecord> blockedAmountRecords, String currency) {
		
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		Map<String, Object> item ;
		// One map per record; the keys must match the from-array of the adapter below.
		for (BlockedAmountRecord record :  blockedAmountRecords){
			item = new LinkedHashMap<String, Object>();
			item.put("blocked_amount_date", DateUtil.inputLongDateFormat(record.getDate())); 
			item.put("blocked_amount_amount", FormatUtil.formatAmount(record.getAmount(), true) + " " + currency);
			item.put("blocked_amount_description", record.getDescription());
			
			data.add(item);
			
		}
		// The from-keys and to-ids are paired by position, so reordering one array without the
		// other puts values in the wrong views.
		SimpleAdapter scheduleAdapter = new SimpleAdapter(this.mContext, data,
				R.layout.blocked_amount_item, new String[] {"blocked_amount_date", "blocked_amount_amount", "blocked_amount_description" }, new int[] {
						R.id.blocked_amount_date, R.id.blocked_amount_amount, R.id.blocked_amount_description});
		
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog_Translucent);
		// Window features must be requested before setContentView on an Android Dialog, so this
		// order is required.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.blocked_amount_popup);
		TextView blocked_amount_title = ((TextView) dialog.findViewById(R.id.blocked_amount_title));
		// The title reuses the account blocked-amount text key for every account type.
		blocked_amount_title.setText(GUIUtil.getValue("mobilalkalmazas.ui.details.account.blockedAmount", "Blocked amount"));
		ListView list = (ListView)dialog.findViewById(R.id.blocked_amount_list);
		list.setAdapter(scheduleAdapter);
		
		Button dialogButton = (Button) dialog.findViewById(R.id.blocked_amount_button);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The dialog is not kept anywhere; each click creates and shows a new one.
		dialog.show();
	}
	
	/**
	 * Picks the schedule layout by device type: an expandable list on mobile, a wide column table
	 * otherwise.
	 */
	private void showLoanScheduleTable(LinearLayout scheduleTable, List<LoanScheduleItem> items, Account account) {
		
		if (StartupActivity.isMobile) {
			showLoanScheduleTableMobil(scheduleTable, items, account);
		} else {
			showLoanScheduleTableTablet(scheduleTable, items, account);
		}
		
	}
	
	/**
	 * Builds one group per schedule item (date, payment, status) and, for all but the Total row,
	 * one child with six fee and amount pairs. A gray header row from the same group layout is
	 * added above the list so its columns line up with the groups.
	 */
	private void showLoanScheduleTableMobil(LinearLayout scheduleTable, List<LoanScheduleItem> items, Account account) {
		// New lists on every call, so the adapter never sees data from an earlier run.
		scheduleGroupData = new ArrayList<Map<String, Object>>();
		scheduleChildData = new ArrayList<List<Map<String,Object>>>();
		
		for (LoanScheduleItem item : items) {
			
			HashMap<String, Object> groupItem = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> childDatas = new ArrayList<Map<String, Object>>(); 
			
			// Empty-string defaults make a missing value show as a blank cell; the currency suffix
			// is added later only to non-empty values.
			String date = "";
			String amount = "";
			String percent = "";
			String monthfee = "";
			String insurancefee = "";
			String otherfee = "";
			String amountliability = "";
			String monthPayment = "";
			String status = "";
			
			boolean isForthComing = false;
			boolean isTotal = false;
			
			if (item.getRescheduleDate() != null) {
				date = DateUtil.inputDateFormat(item.getRescheduleDate());
			}

			if (item.getRepaymentPrinciple() != null) {
				amount = FormatUtil.formatAmount(item.getRepaymentPrinciple(), true);
			}
			
			if (item.getRepaymentInterests() != null) {
				percent = FormatUtil.formatAmount(item.getRepaymentInterests(), true);
			}
			
			if (item.getMonthlyFee() != null) {
				monthfee = FormatUtil.formatAmount(item.getMonthlyFee(), true);
			}
			
			if (item.getInsuranceFee() != null) {
				insurancefee = FormatUtil.formatAmount(item.getInsuranceFee(), true);
			}
			
			if (item.getOtherFee() != null) {
				otherfee = FormatUtil.formatAmount(item.getOtherFee(), true);
			}
			
			if (item.getRemainderAmount() != null) {
				amountliability = FormatUtil.formatAmount(item.getRemainderAmount(), true);
			}
			
			if (item.getAnnuityPayment() != null) {
				monthPayment = FormatUtil.formatAmount(item.getAnnuityPayment(), true);
			}
			
			if (item.getStatus() != null) {
				status = item.getStatus();
			}
			
			// The raw status decides the row kind before it is replaced by localized text.
			if ("Total".equals(status)) {
				isTotal = true;
			}
			
			if ("Forthcoming".equals(status)) {
				isForthComing = true;
			}

			// Localizes by a key built from the lower-cased status, falling back to the raw text:
			// "Forthcoming" looks up jsp.hitel.status_forthcoming.
			if (status != null) {
				status = GUIUtil.getValue("jsp.hitel.status_" + status.toLowerCase(), status);
			}
			
			// The Total row gets its own label, falling back to the localized status text.
			if (isTotal) {
				status = GUIUtil.getValue("jsp.loan.total", status);
			}
			
			groupItem.put("schedule_item_date", date); 
			// The Total row shows the repaid principal in the payment column; other rows show the
			// annuity payment.
			if (isTotal) {
				groupItem.put("schedule_item_payment", "".equals(amount)? "": amount+formatCurrency(account));
			} else {
				groupItem.put("schedule_item_payment", "".equals(monthPayment)? "": monthPayment+formatCurrency(account));
			}
			groupItem.put("schedule_item_status", status);
			
			// Total rows get no child map, so their child list stays empty; the adapter class
			// named for empty groups is used for that case.
			if (!isTotal) {
				HashMap<String, Object> childData = new LinkedHashMap<String, Object>();
	
				// Each keyN caption pairs with valueN; the numbers must match the child from and
				// to arrays below.
				childData.put("child_schedule_key1", GUIUtil.getValue("jsp.loan.monthlyfee", "Month fee")); 
				childData.put("child_schedule_value1", "".equals(monthfee)? "": monthfee+formatCurrency(account));
				
				childData.put("child_schedule_key2", GUIUtil.getValue("jsp.loan.insurancefee", "Insurance fee")); 
				childData.put("child_schedule_value2", "".equals(insurancefee)? "": insurancefee+formatCurrency(account));
				
				childData.put("child_schedule_key3", GUIUtil.getValue("jsp.loan.otherfee", "Other fee")); 
				childData.put("child_schedule_value3", "".equals(otherfee)? "": otherfee+formatCurrency(account));
				
				childData.put("child_schedule_key4", GUIUtil.getValue("jsp.loan.remainderofprincipl", "Amount Liability")); 
				childData.put("child_schedule_value4", "".equals(amountliability)? "": amountliability+formatCurrency(account));
				
				childData.put("child_schedule_key5", GUIUtil.getValue("jsp.loan.repayofprinciple", "Monthly amount")); 
				childData.put("child_schedule_value5", "".equals(amount)? "": amount+formatCurrency(account));
				
				childData.put("child_schedule_key6", GUIUtil.getValue("jsp.loan.repayofinter", "Monthly percent")); 
				childData.put("child_schedule_value6", "".equals(percent)? "": percent+formatCurrency(account));
				
				childDatas.add(childData);
			}
			
			// Child and group lists grow together, keeping index i of both on the same schedule
			// item.
			scheduleChildData.add(childDatas); 
			scheduleGroupData.add(groupItem);
		}
		
		// Header labels follow the same date, payment, status order as the group columns.
		String[] groupHeaderNames = new String[] {GUIUtil.getValue("jsp.loan.date", "Pay date"), GUIUtil.getValue("jsp.loan.annuitypay", "Month payment"), GUIUtil.getValue("jsp.loan.status", "Status")};
		
		SimpleExpandableListAdapterWithEmptyGroups m1 = new SimpleExpandableListAdapterWithEmptyGroups(this.mContext,
					scheduleGroupData, R.layout.account_details_schedule_item,
					new String[] {"schedule_item_date", "schedule_item_payment","schedule_item_status" },
					new int[] { R.id.schedule_item_date, R.id.schedule_item_payment, R.id.schedule_item_status },
					scheduleChildData, R.layout.account_details_schedule_child,
					new String[] { "child_schedule_key1", "child_schedule_value1", "child_schedule_key2", "child_schedule_value2", "child_schedule_key3", "child_schedule_value3",
							"child_schedule_key4", "child_schedule_value4","child_schedule_key5", "child_schedule_value5","child_schedule_key6", "child_schedule_value6" },
					new int[] { R.id.child_schedule_key1, R.id.child_schedule_value1, R.id.child_schedule_key2, R.id.child_schedule_value2, R.id.child_schedule_key3, R.id.child_schedule_value3,
								R.id.child_schedule_key4, R.id.child_schedule_value4,R.id.child_schedule_key5, R.id.child_schedule_value5,R.id.child_schedule_key6, R.id.child_schedule_value6}
					);

		ExpandableListView historyList = new ExpandableListView(this.mContext);
		// A transparent drawable replaces the list's default expand indicator.
		historyList.setGroupIndicator(mContext.getResources().getDrawable(R.drawable.transparent));
		historyList.setAdapter(m1);
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		//GET header elements

		LinearLayout grouptRow =(LinearLayout)inflater.inflate(R.layout.account_details_schedule_item, null);
		grouptRow.setBackgroundColor(0xFFCCCCCC);
		String tag = "hah";
		Log.d(tag, "ERROR MESSAGE!!!");
		// Each header cell is set only if the layout has that view.
		if(grouptRow!=null){
			if(grouptRow.findViewById(R.id.schedule_item_date)!=null){
				((TextView)grouptRow.findViewById(R.id.schedule_item_date)).setText(groupHeaderNames[0]);
			}
			if(grouptRow.findViewById(R.id.schedule_item_payment)!=null){
				((TextView)grouptRow.findViewById(R.id.schedule_item_payment)).setText(groupHeaderNames[1]);
			}
			if(grouptRow.findViewById(R.id.schedule_item_status)!=null){
				((TextView)grouptRow.findViewById(R.id.schedule_item_status)).setText(groupHeaderNames[2]);
			}
			// The header is added before the list so it shows above it.
			scheduleTable.addView(grouptRow);
		}

		
		scheduleTable.addView(historyList);
	}
	
	/**
	 * Builds a header strip and a table of inflated rows, with one row per schedule item. The
	 * header cells are created while handling the first item, copying layout params and gravity
	 * from that row's cells. With an empty list no rows and no header cells are made, and only the
	 * empty containers are added.
	 */
	private void showLoanScheduleTableTablet(LinearLayout scheduleTable, List<LoanScheduleItem> items, Account account) {
		// Header text size in dip: 12 on mobile; otherwise 13 when the orientation equals 1, and
		// 16 for any other value.
		int textSize;
		if (StartupActivity.isMobile) {
			textSize = 12;
		} else {
			if (mContext.getResources().getConfiguration().orientation == 1) {
				textSize = 13;
			} else {
				textSize = 16;
			}
		}
		
		// Horizontal header strip with the gray background and 5 px padding.
		LinearLayout headerTable = new LinearLayout(this.mContext);
		headerTable.setOrientation(LinearLayout.HORIZONTAL); 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerTable.setLayoutParams(lp);
		headerTable.setBackgroundResource(R.drawable.gray);
		headerTable.setPadding(5,5,5,5);
		
		// Vertical container that receives one inflated row per schedule item.
		LinearLayout table = new LinearLayout(this.mContext);
		table.setOrientation(LinearLayout.VERTICAL); 
		LinearLayout.LayoutParams tableLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		table.setLayoutParams(tableLp);
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View historyRow;
		
		// Counts handled items; only index 0 builds the header cells.
		int index = 0;
		for (LoanScheduleItem item : items) {
				HashMap<String, Object> hm = new HashMap<String, Object>();
				String date = "";
				String amount = "";
				String percent = "";
				String monthfee = "";
				String insurancefee = "";
				String otherfee = "";
				String amountliability = "";
				String monthPayment = "";
				String status = "";
				
				boolean isForthComing = false;
				boolean isTotal = false;
				
				
				// Same null-to-empty defaults as the mobile list, so missing values leave blank
				// cells.
				if (item.getRescheduleDate() != null) {
					date = DateUtil.inputDateFormat(item.getRescheduleDate());
				}

				if (item.getRepaymentPrinciple() != null) {
					amount = FormatUtil.formatAmount(item.getRepaymentPrinciple(), true);
				}
				
				if (item.getRepaymentInterests() != null) {
					percent = FormatUtil.formatAmount(item.getRepaymentInterests(), true);
				}
				
				if (item.getMonthlyFee() != null) {
					monthfee = FormatUtil.formatAmount(item.getMonthlyFee(), true);
				}
				
				if (item.getInsuranceFee() != null) {
					insurancefee = FormatUtil.formatAmount(item.getInsuranceFee(), true);
				}
				
				if (item.getOtherFee() != null) {
					otherfee = FormatUtil.formatAmount(item.getOtherFee(), true);
				}
				
				if (item.getRemainderAmount() != null) {
					amountliability = FormatUtil.formatAmount(item.getRemainderAmount(), true);
				}
				
				if (item.getAnnuityPayment() != null) {
					monthPayment = FormatUtil.formatAmount(item.getAnnuityPayment(), true);
				}
				
				if (item.getStatus() != null) {
					status = item.getStatus();
				}
				
				if ("Total".equals(status)) {
					isTotal = true;
				}
				
				if ("Forthcoming".equals(status)) {
					isForthComing = true;
				}

				// Localizes the status with the same key pattern as on mobile.
				if (status != null) {
					status = GUIUtil.getValue("jsp.hitel.status_" + status.toLowerCase(), status);
				}

				// A fresh row is inflated for each item from the same layout the mobile list uses
				// for groups.
				historyRow = inflater.inflate(R.layout.account_details_schedule_item, null);
				TextView textDate = (TextView) historyRow.findViewById(R.id.schedule_item_date);
				textDate.setText(date);
				
				// The Total row shows its label in the date column and leaves the status column
				// empty.
				if (isTotal) {
					status = GUIUtil.getValue("jsp.loan.total", status);
					textDate.setText(status);
				}

				// Forthcoming rows get a highlighted background and bold text in every cell.
				if (isForthComing) {
					historyRow.setBackgroundColor(0xFFE0E0E0);
					textDate.setTypeface(null, Typeface.BOLD);
				}
				
				TextView textPayment = (TextView) historyRow.findViewById(R.id.schedule_item_payment);
				// On this table the payment column holds the interest part; the principal goes in
				// the amount column.
				textPayment.setText("".equals(percent)? "": percent+formatCurrency(account));
				if (isForthComing) {
					textPayment.setTypeface(null, Typeface.BOLD);
				}
				
				TextView textAmount = (TextView) historyRow.findViewById(R.id.schedule_item_amount);
				textAmount.setText("".equals(amount)? "": amount+formatCurrency(account));
				if (isForthComing) {
					textAmount.setTypeface(null, Typeface.BOLD);
				}
				

				TextView textMonthly = null;
				TextView textStatus = null;
				
				// The fee, remainder, monthly payment and status cells are filled only off mobile;
				// on mobile textMonthly and textStatus stay null, and the header code below is
				// guarded by the same flag.
				if (!StartupActivity.isMobile) {
					// Monthly fee
					TextView textMonthfee = (TextView) historyRow.findViewById(R.id.schedule_item_monthfee);
					textMonthfee.setText("".equals(monthfee)? "": monthfee+formatCurrency(account));
					
					if (isForthComing) {
						textMonthfee.setTypeface(null, Typeface.BOLD);
					}					
					
					// Insurance fee
					TextView textInsurancefee = (TextView) historyRow.findViewById(R.id.schedule_item_insurancefee);
					textInsurancefee.setText("".equals(insurancefee)? "": insurancefee+formatCurrency(account));
					
					if (isForthComing) {
						textInsurancefee.setTypeface(null, Typeface.BOLD);
					}
					
					// Other fee
					TextView textOtherfee = (TextView) historyRow.findViewById(R.id.schedule_item_otherfee);
					textOtherfee.setText("".equals(otherfee)? "": otherfee+formatCurrency(account));
					
					if (isForthComing) {
						textOtherfee.setTypeface(null, Typeface.BOLD);
					}
					
					// Amount Liability
					TextView textAmountliability = (TextView) historyRow.findViewById(R.id.schedule_item_amountliability);
					textAmountliability.setText("".equals(amountliability)? "": amountliability+formatCurrency(account));
					
					if (isForthComing) {
						textAmountliability.setTypeface(null, Typeface.BOLD);
					}
					
					// Monthly payment
					textMonthly = (TextView) historyRow.findViewById(R.id.schedule_item_monthly);
					textMonthly.setText("".equals(monthPayment)? "": monthPayment+formatCurrency(account));
					
					if (isForthComing) {
						textMonthly.setTypeface(null, Typeface.BOLD);
					}					
					
					// Status
					textStatus = (TextView) historyRow.findViewById(R.id.schedule_item_status);
					if (!isTotal) {
						textStatus.setText(status);
					}
					
					if (isForthComing) {
						textStatus.setTypeface(null, Typeface.BOLD);
					}
				}

				// All layouts created for column width for the first element
				if (index == 0) {
					TextView textView1 = new TextView(this.mContext); 
					textView1.setLayoutParams(textDate.getLayoutParams());
					textView1.setGravity(textDate.getGravity());
					textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
					textView1.setText(GUIUtil.getValue("jsp.loan.date", "Pay date"));
					textView1.setTextColor(0xFFF0F0F0); 

					headerTable.addView(textView1);
					
					TextView textView2 = new TextView(this.mContext); 
					textView2.setLayoutParams(textPayment.getLayoutParams());
					textView2.setGravity(textPayment.getGravity());
					textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
					textView2.setText(GUIUtil.getValue("jsp.loan.repayofinter", "Monthly percent"));
					textView2.setTextColor(0xFFF0F0F0); 
					headerTable.addView(textView2);
					
					TextView textView3 = new TextView(this.mContext); 
					textView3.setLayoutParams(textAmount.getLayoutParams());
					textView3.setGravity(textAmount.getGravity());
					textView3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
					textView3.setText(GUIUtil.getValue("jsp.loan.repayofprinciple", "Monthly amount"));
					textView3.setTextColor(0xFFF0F0F0); 
					headerTable.addView(textView3);

					if (!StartupActivity.isMobile) {
						TextView textView4 = new TextView(this.mContext); 
						textView4.setLayoutParams(textMonthly.getLayoutParams());
						textView4.setGravity(textMonthly.getGravity());
						textView4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
						textView4.setText(GUIUtil.getValue("jsp.loan.monthlyfee", "Month fee"));
						textView4.setTextColor(0xFFF0F0F0); 
						headerTable.addView(textView4);
						
						TextView textView5 = new TextView(this.mContext); 
						textView5.setLayoutParams(textStatus.getLayoutParams());
						textView5.setGravity(textStatus.getGravity());
						textView5.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
						textView5.setText(GUIUtil.getValue("jsp.loan.insurancefee", "Insurance fee"));
						textView5.setTextColor(0xFFF0F0F0); 
						headerTable.addView(textView5);
						
						TextView textView6 = new TextView(this.mContext); 
						textView6.setLayoutParams(textMonthly.getLayoutParams());
						textView6.setGravity(textMonthly.getGravity());
						textView6.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
						textView6.setText(GUIUtil.getValue("jsp.loan.otherfee", "Other fee"));
						textView6.setTextColor(0xFFF0F0F0); 
						headerTable.addView(textView6);
						
						TextView textView7 = new TextView(this.mContext); 
						textView7.setLayoutParams(textStatus.getLayoutParams());
						textView7.setGravity(textStatus.getGravity());
						textView7.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
						textView7.setText(GUIUtil.getValue("jsp.loan.remainderofprincipl", "Amount Liability"));
						textView7.setTextColor(0xFFF0F0F0); 
						headerTable.addView(textView7);
						
						TextView textView8 = new TextView(this.mContext); 
						textView8.setLayoutParams(textMonthly.getLayoutParams());
						textView8.setGravity(textMonthly.getGravity());
						textView8.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
						textView8.setText(GUIUtil.getValue("jsp.loan.annuitypay", "Month payment"));
						textView8.setTextColor(0xFFF0F0F0); 
						headerTable.addView(textView8);

						TextView textView9 = new TextView(this.mContext); 
						textView9.setLayoutParams(textStatus.getLayoutParams());
						textView9.setGravity(textStatus.getGravity());
						textView9.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize); 
						textView9.setText(GUIUtil.getValue("jsp.loan.status", "Status"));
						textView9.setTextColor(0xFFF0F0F0); 
						headerTable.addView(textView9);
					}
				}

				// Rows are added in schedule order.
				table.addView(historyRow);
				
				index++;
			}
		// The header is placed before the table so it reads as the column titles.
		scheduleTable.addView(headerTable);
		scheduleTable.addView(table);
	}
	
	/**
	 * Returns the currency with a leading space, e.g. currency EUR gives " EUR", ready to append
	 * to an amount. A null account or a null currency gives an empty string.
	 */
	private String formatCurrency(Account acc){
		String res = "";
		
		if(acc!=null && acc.getCurrency() != null){
			res = " "+acc.getCurrency();
		}
		
		return res;
	}
	
	/**
	 * Turns a flag into the localized Yes or No text, with English fallbacks.
	 */
	private String formatBoolean(boolean value){
		String res = "";
		if(value){
			res = GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Yes");
		} else {
			res = GUIUtil.getValue("mobilalkalmazas.ui.common.no", "No");
		}
		return res;
	}
}
