/*
 * Page that shows the transaction list for a date range chosen on TransactionForm.
 * setInitVariables must be called before showSubScreen, which starts QueryTransactionTask with
 * only the two dates, taking its fetch path. Back navigation returns to the form page, reusing or
 * registering it in the shared menu map.
 */
package hu.galneto.otpdirektru.main.transactions;

import android.os.Bundle;
import android.view.View;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Date;

public class TransactionList extends BasePage {

	/** Page identifier. */
	private static final String PAGE_TRANSACTIONCHECK = "TRANZAKCIOK_ELLENORZESE";

	private Date startDate;
	private Date endDate;

	private TransactionForm transactionForm;

	private View.OnClickListener clickListener = null;

	@Override
	protected void showSubScreen() {

		try {

			QueryTransactionTask queryTransactionTask = new QueryTransactionTask(getActivity(), transactionForm, clickListener);
			// Passing just the two dates makes the task fetch the list and update the form with
			// the result.
			queryTransactionTask.execute(startDate, endDate);

		} catch (Exception e) {
		}
	}

	public void setInitVariables(Date startDate, Date endDate, TransactionForm transactionForm, View.OnClickListener cl) {
		this.startDate = startDate;
		this.endDate = endDate;
		this.transactionForm = transactionForm;
		this.clickListener = cl;
	}

	@Override
	public int getResourceId() {
		return R.layout.sortable_list;
	}

	@Override
	public boolean onKeyBack() {
		BasePage oldBasePage;

		// Reuses the registered form page so its state is kept; otherwise a new one is created and
		// registered under the page identifier, so later back presses reuse it.
		if (StartupActivity.menuMap.containsKey(PAGE_TRANSACTIONCHECK)) {
			oldBasePage = StartupActivity.menuMap.get(PAGE_TRANSACTIONCHECK);
		} else {
			oldBasePage = new TransactionForm();
			oldBasePage.setId(PAGE_TRANSACTIONCHECK);
			StartupActivity.menuMap.put(PAGE_TRANSACTIONCHECK, oldBasePage);
		}

		// Setting the active page before showing it keeps the activity's current page consistent
		// with what is on screen.
		BaseActivityMobil.basePage = oldBasePage;
		GUIUtil.showSubView(getActivity(), oldBasePage);
		return true;
	}

	@Override
	public void onSaveState(Bundle state) {
	}

	@Override
	public void onRestoreState(Bundle state) {
	}

	@Override
	public void onAccountChange(Account selectedAccount) {
	}

	@Override
	public boolean isAccountSpinnerEnabled() {
		// This page is driven by the date range, not by a selected account.
		return false;
	}

}
