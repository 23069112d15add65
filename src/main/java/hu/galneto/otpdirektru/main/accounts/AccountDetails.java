/*
 * Shows the detail screen for StartupActivity.selectedAccount. showSubScreen shows a progress bar,
 * reads the cached accounts output and posts a message to the handler. The handler then hides the
 * bar on error, or sets the title label and calls loadDetails. loadDetails looks up the matching
 * cached account to pick its card number, loan id or deposit id, then runs QueryDetailsTask.
 * usedAccount survives only the first load after onRotate and is cleared on every other load.
 */
package hu.galneto.otpdirektru.main.accounts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.AccountItem;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.DepositItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.output.output_000.Output_000;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.GUIUtil;

public class AccountDetails extends BasePage {

    private Output_000 output;
    private Account usedAccount = null;
    private boolean rotated = false;

    /**
     * The no-argument Handler is bound to the looper of the thread that creates the page, so
     * handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (output.isError()) {
                GUIUtil.hideProgressBar();
            } else {
                initLanguageElements();

                loadDetails();
            }
        }
    };

    @Override
    protected void showSubScreen() {
        // run() is called directly, so the cache read happens on the calling thread; only the
        // follow-up work waits for the handler's message.
        new Runnable() {
            @Override
            public void run() {
                GUIUtil.showProgressBar(AccountDetails.this.getActivity());

                AccountDetails.this.output = OTPCommunicationFactory.communicationInstance().getBankszamlakFromCache();

                AccountDetails.this.handler.sendEmptyMessage(0);
            }
        }.run();

    }

    private void initLanguageElements() {
        // Stays empty when the selected account matches none of the four item types.
        String labelId = "";

        if (StartupActivity.selectedAccount instanceof AccountItem) {
            labelId = "navmenu.szamlareszletesadatai";
        } else if (StartupActivity.selectedAccount instanceof CardItem) {
            labelId = "navmenu.kartyareszletesadatai";
        } else if (StartupActivity.selectedAccount instanceof DepositItem) {
            labelId = "navmenu.betetreszletesadatai";
        } else if (StartupActivity.selectedAccount instanceof LoanItem) {
            labelId = "navmenu.hitelreszletesadatai";
        }

        GUIUtil.setLabelTextFromMessage(getActivity(), R.id.account_detail_label, labelId);

    }

    @Override
    public int getResourceId() {
        return R.layout.account_details;
    }

    @Override
    public void onSaveState(Bundle bundle) {

    }

    @Override
    public void onRestoreState(Bundle bundle) {

    }

    private void loadDetails() {
        try {
            String accountType = StartupActivity.selectedAccount.getClassName();
            // Remains empty for plain account items or when no cached account matches.
            String accountId = "";
            QueryDetailsTask detailsTask = new QueryDetailsTask(getActivity(), this);

            for (Account acc : this.output.getSzamlak()) {
                // Both account number and class name must match; entries with a null account
                // number are skipped.
                if (acc.getAccountNumber() != null && acc.getAccountNumber().equals(StartupActivity.selectedAccount.getAccountNumber())
                        && acc.getClassName().equals(StartupActivity.selectedAccount.getClassName())) {
                    if (acc instanceof CardItem) {
                        accountId = ((CardItem) acc).getCardNumber();
                    } else if (acc instanceof LoanItem) {
                        accountId = ((LoanItem) acc).getLoanId();
                    } else if (acc instanceof DepositItem) {
                        accountId = ((DepositItem) acc).getDepositId();
                    }
                    break;
                }
            }
            // The rotation flag is used once: after onRotate the previously set usedAccount is
            // passed on, and any other load passes null.
            if (this.rotated) {
                this.rotated = false;
            } else {
                this.usedAccount = null;
            }
            detailsTask.execute(usedAccount, accountType, StartupActivity.selectedAccount.getAccountNumber(), accountId);
        } catch (Exception e) {
            EQLLogger.logError("Could not load account details: " + e);
            GUIUtil.hideProgressBar();
        }
    }

    /**
     * Switching accounts rebuilds the label and reloads details from the output already read,
     * without reading the cache again.
     */
    @Override
    public void onAccountChange(Account selectedAccount) {
        initLanguageElements();
        loadDetails();
    }

    public void onRotate() {
        this.rotated = true;
    }

    public void setUsedAccount(Account selAcc) {
        this.usedAccount = selAcc;
    }

	@Override
	public boolean onKeyBack() {
		boolean consumed = false;
		// Only on mobile is the menu shown and the key consumed; otherwise false lets the caller
		// handle back.
		if(StartupActivity.isMobile)
		{
			GUIUtil.showMobilMenu(getActivity());
			consumed = true;
		}
		return consumed;
	}

}
