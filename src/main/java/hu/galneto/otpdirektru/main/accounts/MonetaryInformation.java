/*
 * Shows transfer details for the account selected in StartupActivity. showSubScreen labels the
 * screen by account type, reads the cached account list and signals the handler. The handler then
 * either hides the progress bar on error or relabels the screen and calls loadDetails. loadDetails
 * finds the matching cached account and passes its card, loan or deposit identifier, with the type
 * and account number, to a QueryMonetaryTask. Switching accounts repeats the relabel and load, and
 * collectMonetaryInfo separately formats the selected account's beneficiary data as text.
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
import hu.galneto.otpdirektru.util.GUIUtil;

public class MonetaryInformation extends BasePage {

	private Output_000 output;
	private Account usedAccount = null;
	private boolean rotated = false;
	
	/**
	 * Built on the thread that creates the page, so messages are handled on that thread's looper.
	 * The message content is ignored; only the loaded output's error state decides the path.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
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
		
		initLanguageElements();
		
		getActivity().registerForContextMenu(
				getActivity().findViewById(R.id.account_monetary_info_table));

		// run() is called directly, so the cache read finishes synchronously before the message is
		// queued, and output is set before handleMessage reads it.
		new Runnable() {

			@Override
			public void run() {
				GUIUtil.showProgressBar(getActivity());
				output = OTPCommunicationFactory
						.communicationInstance().getBankszamlakFromCache();
				handler.sendEmptyMessage(0);
			}
		}.run();

	}
	
	private void initLanguageElements() {

		String message = "";

		// The label key follows the runtime type of the selected account, and the first matching
		// branch wins.
		if (StartupActivity.selectedAccount instanceof AccountItem) {
			message = "jsp.home.transferinformationaccounts";
		} else if (StartupActivity.selectedAccount instanceof CardItem) {
			message = "jsp.home.transferinformationcards";
		} else if (StartupActivity.selectedAccount instanceof DepositItem) {
			message = "jsp.home.transferinformationdeposits";
		} else if (StartupActivity.selectedAccount instanceof LoanItem) {
			message = "jsp.home.transferinformationloans";
		}

		GUIUtil.setLabelTextFromMessage(getActivity(),
				R.id.account_monetary_info_label, message);

	}

	@Override
	public int getResourceId() {
		return R.layout.account_monetary_info;
	}

	@Override
	public void onSaveState(Bundle outState) {
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
	}

	private void loadDetails() {
		
		try {
			
			String type = StartupActivity.selectedAccount.getClassName();
			String number = "";
			
			QueryMonetaryTask task = new QueryMonetaryTask(getActivity(), this);
			
			// A match needs the same account number and the same class name. An account that is
			// none of the three item types, or no match at all, leaves number empty.
			for (Account account : output.getSzamlak()) {
				
				if ((account.getAccountNumber() != null) 
						&& account.getAccountNumber().equals(
								StartupActivity.selectedAccount.getAccountNumber())
								&& account.getClassName().equals(
										StartupActivity.selectedAccount.getClassName())) {
					
					if (account instanceof CardItem) {
						number = ((CardItem) account).getCardNumber(); 
					} else if (account instanceof LoanItem) {
						number = ((LoanItem) account).getLoanId();
					} else if (account instanceof DepositItem) {
						number = ((DepositItem) account).getDepositId();
					}
					
					break;
					
				}
			}
			
			// A set rotated flag keeps the account stored through setUsedAccount for this one load
			// and then clears itself; otherwise the task receives null.
			if (rotated) {
				rotated = false;
			} else {
				usedAccount = null;
			}

			task.execute(usedAccount, type, StartupActivity.selectedAccount.getAccountNumber(), number);

		} catch (Exception e) {
			//dont care
			GUIUtil.hideProgressBar();
		}
	}
	
	@Override
	public void onAccountChange(Account account) {
		initLanguageElements();
		loadDetails();
	}

	public void setUsedAccount(Account account) {
		this.usedAccount = account;
	}
	
	@Override
	public boolean onKeyBack() {
		// Returning true marks the back key as handled after the mobile menu is shown; false lets
		// default handling proceed.
		if (StartupActivity.isMobile) {
			GUIUtil.showMobilMenu(getActivity());
			return true;
		}
		return false;
	}

	public static String collectMonetaryInfo() {
		// Builds seven "label: value" lines, each label looked up through GUIUtil.getValue with an
		// English default, e.g. "Account: " followed by the number and a newline. A null field is
		// appended as the text "null".
		StringBuilder builder = new StringBuilder();
		builder.append(GUIUtil.getValue("jsp.transferinfo.clientname", "Client name"))
				.append(": ").append(StartupActivity.selectedAccount.getClientName()).append("\n");
		builder.append(GUIUtil.getValue("jsp.transferinfo.bankbeneficiaryname", "Beneficiary name"))
				.append(": ").append(StartupActivity.selectedAccount.getBeneficiaryName()).append("\n");
		builder.append(GUIUtil.getValue("jsp.transferinfo.bankbeneficiaryINN", "Beneficiary INN"))
				.append(": ").append(StartupActivity.selectedAccount.getBeneficiaryINN()).append("\n");
		builder.append(GUIUtil.getValue("jsp.transferinfo.bankbeneficiaryBIC", "Beneficiary BIC"))
				.append(": ").append(StartupActivity.selectedAccount.getBeneficiaryBIC()).append("\n");
		builder.append(GUIUtil.getValue("jsp.transferinfo.bankbeneficiaryAcct", "Beneficiary account"))
				.append(": ").append(StartupActivity.selectedAccount.getBeneficiaryAcct()).append("\n");
		builder.append(GUIUtil.getValue("jsp.transferinfo.account", "Account"))
				.append(": ").append(StartupActivity.selectedAccount.getAccountNumber()).append("\n");
		builder.append(GUIUtil.getValue("jsp.transferinfo.narrative", "Narrative"))
				.append(": ").append(StartupActivity.selectedAccount.getNarrative()).append("\n");
		return builder.toString();
	}
}
