/*
 * Shows the transaction list for the account, date range and filters stored by setInitVariables.
 * showSubScreen runs QueryHistoryTask with those six values, so setInitVariables must be called
 * first or the task receives nulls. Back navigates to the AccountHistory page, reusing the one
 * cached in StartupActivity.menuMap under "SZAMLATORTENET" or creating and registering it on first
 * use.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.os.Bundle;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Date;

public class AccountHistoryList extends BasePage {

    private String accountType;
    private String account;
    private Date startDate;
    private Date endDate;
    private String accountFilter;
    private String trafficType;
    private static final String PAGE_HISTORY = "SZAMLATORTENET";

    @Override
    protected void showSubScreen() {
        // Exceptions from starting the task are swallowed, leaving the list unfilled.
        try {
            QueryHistoryTask historyTask = new QueryHistoryTask(getActivity(), true, null);
            historyTask.execute(accountType, account, startDate, endDate, accountFilter, trafficType);
        } catch (Exception e) {
        }
    }

    public void setInitVariables(String accType, String acc, Date sDate, Date eDate, String accFilter, String trType) {
        this.accountType = accType;
        this.account = acc;
        this.startDate = sDate;
        this.endDate = eDate;
        this.accountFilter = accFilter;
        this.trafficType = trType;
    }

    @Override
    public int getResourceId() {
        return R.layout.account_history_mobil_list;
    }

    @Override
    public boolean isAccountSpinnerEnabled() {
        // The account spinner is disabled because the account is fixed by setInitVariables.
        return false;
    }

    @Override
    public boolean onKeyBack() {
        BasePage page = null;
        // Reusing the cached page keeps its state; a new page is registered so later back presses
        // find it.
        if (StartupActivity.menuMap.containsKey(PAGE_HISTORY)) {
            page = StartupActivity.menuMap.get(PAGE_HISTORY);
        } else {
            page = new AccountHistory();
            page.setId(PAGE_HISTORY);
            StartupActivity.menuMap.put(PAGE_HISTORY, page);
        }
        // basePage is set before showing so the activity treats the history page as current.
        BaseActivityMobil.basePage = page;

        GUIUtil.showSubView(getActivity(), page);
        return true;
    }

    @Override
    public void onSaveState(Bundle bundle) {

    }

    @Override
    public void onRestoreState(Bundle bundle) {

    }

    @Override
    public void onAccountChange(Account selectedAccount) {
    }
}
