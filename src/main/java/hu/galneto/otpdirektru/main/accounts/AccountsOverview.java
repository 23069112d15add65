/*
 * Shows the account list and recent transactions of the selected account. showSubScreen sets
 * labels, hides the keyboard and starts a QueryAccountsTask; after a rotation with saved output it
 * uses the three-argument constructor instead. onAccountChange highlights the account's row in the
 * AccountAdapter and loads its history. Back on mobile asks for logout confirmation.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ExpandableListView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.Output_000;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.login.LogoutTask;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Map;

public class AccountsOverview extends BasePage {

    /**
     * Keys in each child map that selectAccountListViewGroupAndChild compares with the account
     * number and class name.
     */
    public static final String ACCOUNT_LIST_ITEM_ID = "account_list_item_id";
    public static final String ACCOUNT_LIST_ITEM_TYPE = "account_list_item_type";

    /**
     * Static, so it is shared by all instances and outlives this page. When it is set and the
     * page was rotated, the accounts task is created with the extra true argument.
     */
    private static Output_000 outputSaved = null;

    private boolean rotated = false;

    @Override
    public void onRotate() {
        super.onRotate();
        this.rotated = true;
    }

    @Override
    protected void showSubScreen() {
        initLanguageElements();

        GUIUtil.hideSoftKeyboard(getActivity(), getActivity().findViewById(R.id.accounts_overview_title_label));
        // A normal query runs when the page was not rotated or nothing is saved, e.g. on first
        // show. If rotated is true but outputSaved is null, rotated stays true.
        if (!rotated || outputSaved == null) {
            try {
                QueryAccountsTask accountsTask = new QueryAccountsTask(getActivity(), this);
                accountsTask.execute();
            } catch (Exception e) {
            }
        } else {
            try {
                QueryAccountsTask accountsTask = new QueryAccountsTask(getActivity(), this, true);
                accountsTask.execute();
            } catch (Exception e) {
            }
            // Reset only in this branch, so the next non-rotation show queries normally.
            this.rotated = false;
        }
    }

    private void initLanguageElements() {
        GUIUtil.setLabelTextFromMessage(getActivity(), R.id.accounts_overview_title_label, "mobilalkalmazas.ui.accounts.main.title");
        GUIUtil.setLabelTextFromMessage(getActivity(), R.id.last_transactions_title_label,"mobilalkalmazas.ui.accounts.history.title");
    }

    @Override
    public int getResourceId() {
        return R.layout.accounts_overview;
    }

    @Override
    public void onSaveState(Bundle bundle) {
    }

    @Override
    public void onRestoreState(Bundle bundle) {
    }

    @Override
    public void onAccountChange(Account selectedAccount) {
        selectAccountListViewGroupAndChild(selectedAccount);
        if (StartupActivity.selectedAccount != null) {
            // Loads history for the selected account with only class name and account number.
            new QueryHistoryTask(getActivity(), false, null).execute(StartupActivity.selectedAccount.getClassName(), StartupActivity.selectedAccount.getAccountNumber());
        }
    }

    private void selectAccountListViewGroupAndChild(Account selectedAccount) {
        ExpandableListView acoList = (ExpandableListView) getActivity().findViewById(R.id.accounts_list);
        AccountAdapter adapter = (AccountAdapter) acoList.getExpandableListAdapter();
        if (adapter != null) {
            boolean exist = false;
            int groupToSelect = 0;
            int childToSelect = 0;
            // groupToSelect counts groups and childToSelect restarts at 0 per group, so on a match
            // they hold its position, e.g. the third child of group 1 gives {1,2}.
            for (Map<String, ?> map : adapter.getGroupData()) {
                childToSelect = 0;
                for (Map<String, ?> mapMap : adapter.getChildData().get(groupToSelect)) {
                    // Each child map must hold both keys as Strings for this comparison.
                    if (((String) mapMap.get(AccountsOverview.ACCOUNT_LIST_ITEM_ID)).equals(selectedAccount.getAccountNumber()) &&
                            ((String) mapMap.get(AccountsOverview.ACCOUNT_LIST_ITEM_TYPE)).equals(selectedAccount.getClassName())) {
                        exist = true;
                        break;
                    }
                    childToSelect++;
                }
                if (exist) {
                    break;
                }
                groupToSelect++;
            }
            if (exist) {
                adapter.setSelectedGroupAndChild(groupToSelect, childToSelect);
                adapter.notifyDataSetChanged();
                // The list selects the row before the matched child, e.g. {1,2} calls
                // setSelectedChild(1, 1, true), which also expands group 1; a first child selects
                // the group header instead.
                if (childToSelect > 0) {
                    acoList.setSelectedChild(groupToSelect, childToSelect - 1, true);
                } else {
                    acoList.setSelectedGroup(groupToSelect);
                }
            }
        }
    }

    @Override
    public boolean onKeyBack() {
        if (StartupActivity.isMobile) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage(GUIUtil.getValue("mobilalkalmazas.ui.android.confirmLogout", "Are you sure you want to log out?")).setCancelable(true)
                    .setNegativeButton(GUIUtil.getValue("mobilalkalmazas.ui.common.button.cancel", "Cancel"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).setPositiveButton(GUIUtil.getValue("mobilalkalmazas.ui.common.yes", "Yes"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            LogoutTask logoutTask = new LogoutTask();
                            logoutTask.setActivity(getActivity());
                            logoutTask.execute();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        // Back is consumed in every case, so on non-mobile it does nothing.
        return true;
    }

    public Output_000 getOutputSaved() {
        return outputSaved;
    }

    public static void setOutputSaved(Output_000 output) {
        outputSaved = output;
    }

}
