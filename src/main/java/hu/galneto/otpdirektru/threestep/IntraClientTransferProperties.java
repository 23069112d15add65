/*
 * Runs a three-step transfer between the client's own accounts: a fill-out form, a confirmation
 * and a result screen, each with its own layout chosen from actStep. On the form, the source
 * spinner lists only accounts that checkAccountPrivileges does not reject, and every source change
 * calls onAccountChange, which rebuilds the beneficiary spinner with the other RUR target
 * accounts. The shared tempbundle carries ACCOUNTNUMBER, SMS_INITIALACCOUNT and AMOUNT from the
 * form to the later steps and through saved instance state. fetchTransferData first saves the form
 * and then builds the request; call_WebService adds the narration and language and sends it.
 * initFeedbackGUI renders the result from jovahagyasAnswerForStep3.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_029INTRACLIENT;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.IntraClientTransferTemplate;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.communication.webservice.WSUtil;
import hu.galneto.otpdirektru.customGUI.AmountEditText;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.DecimalDigitsInputFilter;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;
import hu.galneto.otpdirektru.util.LanguageProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Atutalas sajat szamlak kozott.
 */
public class IntraClientTransferProperties extends ThreeStepProperties implements FormFieldsWrapper {

	private int restoringState = 0;
	AmountEditText amountEditText;
	Spinner beneficiaryAccountSpinner;
	TextView sourceAccountValue,confirmAmountValue,confirmAccountNameValue,confirmAccountValue,availableBalanceValue,confirmNoteValue;
	/**
	 * Beneficiary candidates built by updateTargetAccounts; spinner position i maps straight to
	 * accounts.get(i), so this list and the adapter items must stay in the same order.
	 */
	private List<Account> accounts;
	/**
	 * The chosen beneficiary. It survives a rebuild only while it is still in the filtered list,
	 * otherwise it falls back to the first entry; fetchTransferData reads its account number, so
	 * it must be set by then.
	 */
	Account targetAccount;
	String targetCurrency;
	/**
	 * The page's activity bundle, shared by all three steps as the carrier of the form values.
	 */
	Bundle tempbundle;

	/**
	 * Starting from the menu or on mobile always opens step 1; otherwise the step stored under
	 * "actstep" is resumed, defaulting to 1, and step() picks its layout.
	 */
	public IntraClientTransferProperties(Activity _parent, BasePage _bp, boolean fromMenu) {
		this.parentActivity = _parent;
		page = _bp;
		this.tempbundle = page.getActivity_bundle();
        if (fromMenu|| StartupActivity.isMobile) {
            resourceId = R.layout.intraclient_transfer1;
            actStep = 1;
        } else {
            actStep = tempbundle.getInt("actstep", 1);
            step();
        }
	}

	@Override
	protected void step() {
		// Maps step 1, 2 or 3 to its layout; any other value leaves resourceId unchanged.
		switch (actStep) {
			case 1: {
				resourceId = R.layout.intraclient_transfer1;
				break;
			}
			case 2: {
				resourceId = R.layout.intraclient_transfer2;
				break;
			}
			case 3: {
				resourceId = R.layout.intraclient_transfer3;
				break;
			}
		}
	}
	
	@Override
	public void initFillOutFormGUI() {
		// The amount field is looked up first because initLinkedTextEdits and the branches below
		// use it.
		amountEditText = (AmountEditText) parentActivity.findViewById(R.id.amountEditText);
		initLinkedTextEdits();
		initFillOutFormLanguageElements();
		initFormSpinner();
		initSpinners();
		// Exactly one fill path runs: a repeated transaction restores only the amount, a fresh
		// form keeps its defaults, and modify mode restores the saved fields.
		if (tempbundle.getBoolean("repeat_transaction")) {
			String amount=tempbundle.getString("AMOUNT");
			if (amount==null) amount="";
			amountEditText.setText(amount.replace(",", "."));
			amountEditText.moveCursorToEnd();
		} else if (!modify)	{
			// Called with no arguments, this passes an empty array, so the length guard in
			// setFilloutFormTexts skips everything and the form keeps its defaults.
			setFilloutFormTexts();
		} else {
			restoreFromBundle(tempbundle);
		}
	}

	public void initLinkedTextEdits() {
		// Caps the amount at 16 characters with no following field to jump to, then installs the
		// decimal filter with 16 and 2 as its limits.
		amountEditText.setMaxLengthAndNextEditText(16, null);
		amountEditText.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(16,2) });
	}

	public void initFillOutFormLanguageElements() {
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.intraclientTransfer");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_description_label, "mobilalkalmazas.ui.transfers.description");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_data_label, "mobilalkalmazas.ui.transfers.transferdetails");
		GUIUtil.setLabelTextTo(parentActivity, R.id.textName,  "jsp.ebpp.SABLONKIVALASZTAS");
		GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel, "jsp.atutalas.OSSZEG",true);
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryAccountLabel, "mobilalkalmazas.ui.transfers.BENEFICIARYSACCOUNTNUMBER",true);
	}
	
	public void initSpinners() {
		String initialAccount;
        // The preselected source comes from SMS_INITIALACCOUNT; when it is absent an empty string
        // is passed to the spinner update.
        initialAccount = tempbundle.getString("SMS_INITIALACCOUNT");
        if (initialAccount == null) initialAccount = "";
        updateAccountsByName(initialAccount);
    }

    private void updateAccountsByName(String sourceAccount) {
        // Works on a copy so the shared static validAccounts list is not changed, and removes
        // every account for which checkAccountPrivileges returns true. Collecting first and
        // calling removeAll afterwards avoids changing the list while iterating over it.
        List<Account> accounts = new ArrayList<Account>(StartupActivity.validAccounts);
        List<Account> accountsToRemove = new ArrayList<Account>();
        for (Account acc : accounts) {
            if (checkAccountPrivileges(acc)) {
                accountsToRemove.add(acc);
            }
        }
        accounts.removeAll(accountsToRemove);
        GUIUtil.updateAccountSpinner(parentActivity, page, accounts, limitMbeanCheck(), sourceAccount, true);
    }

    @Override
	public void initFeedbackGUI() {
		initFeedbackTexts();
		initFeedbackLanguageElements();
	}

    private void initFeedbackTexts() {
		// A null answer is treated as a rejected transaction by the last branch below.
		OutputAncestor answer = jovahagyasAnswerForStep3;
		/** Komponensek, amiknek tényleg kell results a szövegük lesz **/
		TextView resultMessage;
		ImageView resultImage;
		TextView transActionIdValue, transActionIdLabel;
		LinearLayout buttonsRow,errorButtonsRow;
		RelativeLayout resultField;
		resultMessage = (TextView) parentActivity.findViewById(R.id.resultMessage);
		resultImage = (ImageView) parentActivity.findViewById(R.id.result_img);
		transActionIdValue = (TextView) parentActivity.findViewById(R.id.transactionIdValue);
		transActionIdLabel = (TextView) parentActivity.findViewById(R.id.transactionIdLabel);
		buttonsRow = (LinearLayout) parentActivity.findViewById(R.id.buttonsRow);
		errorButtonsRow = (LinearLayout) parentActivity.findViewById(R.id.errorButtonsRow);
		resultField = (RelativeLayout) parentActivity.findViewById(R.id.resultField);
		if (answer != null) {
			boolean isNetworkError = false;
			// Outside simulation, with no network, the server messages are replaced by a single
			// no-connection error, and isNetworkError later hides the transaction id.
			if (!OTPCommunicationFactory.communicationInstance().isSimulateServer() && !WSUtil.isNetworkAvailable(this.getParentActivity())) {
				answer.getMessages().clear();
				OutputMessage om = new OutputMessage(OutputMessage.Severity.ERROR, "mobilalkalmazas.ui.errors.noconnection");
                answer.addMessage(om);
                isNetworkError = true;
			}
			// An empty concatenation makes each branch fall back to a localized default text.
			String errors = FormatUtil.concatenateErrors(answer.getMessages());
			if (answer.isError()) {
				/** Error **/
				if (errors.length() > 0) {
					resultMessage.setText(errors);
				} else resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.HIBA", "A tranzakció NEM hajtódott végre."));
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.hiba);
				if (isNetworkError) {
					transActionIdValue.setVisibility(View.GONE);
					transActionIdLabel.setVisibility(View.GONE);
				} else {
					transActionIdValue.setText(answer.getTransactionId());
					transActionIdValue.setVisibility(View.VISIBLE);
					transActionIdLabel.setVisibility(View.VISIBLE);
				}
				buttonsRow.setVisibility(View.GONE);
				errorButtonsRow.setVisibility(View.VISIBLE);
				// Error results get a grey ARGB background and the retry buttons; success at 208
				// gets a light yellow one and the normal buttons.
				resultField.setBackgroundColor(0xff999999);
			} else {
				/** Sikeres--------------------------------------------------------------------- **/
				if (errors.length() > 0) {
					resultMessage.setText(errors);
				} else {
					resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.SIKER", "A tranzakció sikeresen végrehajtva."));
				}
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.pipa);

				transActionIdValue.setText(answer.getTransactionId());
				transActionIdValue.setVisibility(View.VISIBLE);
				transActionIdLabel.setVisibility(View.VISIBLE);

				buttonsRow.setVisibility(View.VISIBLE);
				errorButtonsRow.setVisibility(View.GONE);
				resultField.setBackgroundColor(0xfffff7cf);
			}
		} else {
			/** elutasítva *** */
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.hiba);
			resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva", "A tranzakció elutasításra került."));
			transActionIdValue.setVisibility(View.GONE);
			transActionIdLabel.setVisibility(View.GONE);
		}
		initFeedbackLanguageElements();
	}

	private void initFeedbackLanguageElements() {
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_title_label, "mobilalkalmazas.ui.menu.transfers.intraclientTransfer");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.intraclientTransfer");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transactionIdLabel, "mobilalkalmazas.ui.transfers.TRANZAKCIOAZONOSITO");
		GUIUtil.setLabelTextTo(parentActivity, R.id.inlandtransfer3backbutton, "mobilalkalmazas.ui.transfers.tryagain");
	}


    @Override
    public void initConfirmationGUI() {
        sourceAccountValue = (TextView) parentActivity.findViewById(R.id.sourceAccountValue);
        // All confirmation values come from the currently selected source account and from what
        // saveToBundle stored at step 1; AMOUNT must be present there, because replace is called
        // on it directly.
        sourceAccountValue.setText(StartupActivity.selectedAccount.getAccountNumber());
        confirmAmountValue = (TextView) parentActivity.findViewById(R.id.amountValue);
        String amountValue = tempbundle.getString("AMOUNT");
        // The currency is fixed to RUR because both the source filter and the beneficiary filter
        // admit only RUR accounts.
        confirmAmountValue.setText(amountValue.replace(",", ".") + " " + "RUR");
        confirmAccountNameValue = (TextView) parentActivity.findViewById(R.id.accountNameValue);
        confirmAccountNameValue.setText(StartupActivity.selectedAccount.getName());
        confirmAccountValue = (TextView) parentActivity.findViewById(R.id.beneficiaryAccountValue);
        confirmAccountValue.setText(tempbundle.getString("ACCOUNTNUMBER"));
        availableBalanceValue = (TextView) parentActivity.findViewById(R.id.availableBalanceValue);
        // Shows the source account's balance as computed by getNeededBalance, followed by the
        // source account's own currency.
        availableBalanceValue.setText(getNeededBalance(StartupActivity.selectedAccount).toString() + " " + StartupActivity.selectedAccount.getCurrency());
        confirmNoteValue = (TextView) parentActivity.findViewById(R.id.noteValue);
        confirmNoteValue.setText(GUIUtil.getValue("mobilalkalmazas.ui.intraclient.confirmnotetext", ""));
        initConfirmationLanguageElements();
    }
		
	public void initConfirmationLanguageElements() {
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.intraclientTransfer");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_title_label, "mobilalkalmazas.ui.transfers.approvaldatatext");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.sourceAccountLabel, "jsp.ebpp.FORRAS_SZAMLASZAM");
		GUIUtil.setLabelTextTo(parentActivity, R.id.accountNameLabel, "jsp.SZAMLA_ELNEVEZESE");
		GUIUtil.setLabelTextTo(parentActivity, R.id.availableBalanceLabel, "mobilalkalmazas.ui.details.card.availableBalance");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryAccountLabel, "mobilalkalmazas.ui.transfers.BENEFICIARYSACCOUNTNUMBER");
		GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel, "jsp.atutalas.OSSZEG");
		GUIUtil.setLabelTextTo(parentActivity, R.id.noteLabel, "jsp.atutalas.KOZLEMENY");
	}

	@Override
	protected List<? extends TemplateAncestor> getTemplates(Templates t) {
		return t.getIntraClientTransferTemplates();
	}

	@Override
	protected AdapterView.OnItemSelectedListener getFormSpinnerListener(final List<? extends TemplateAncestor> transferTemplates) {
		// Position 0 is a placeholder entry, so template index pos-1 is used. Example: picking the
		// third spinner row loads transferTemplates.get(1).
		return new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (pos > 0) {
					IntraClientTransferTemplate template = (IntraClientTransferTemplate) transferTemplates.get(pos - 1);
					String beneficiaryAccount = template.getTargetAccount();
					// Stored before the source is changed, so that onAccountChange can select this
					// beneficiary after it rebuilds the list.
					tempbundle.putString("ACCOUNTNUMBER", beneficiaryAccount);
					String sourceaccount = template.getSourceAccount();
					String amount = template.getAmount();
					if (sourceaccount != null) {
						List<Account> validAccs = StartupActivity.validAccounts;
						for (Account acc : validAccs) {
                            // Selects the first valid account whose number equals the template's
                            // source; if none matches, the source spinner is left as it is.
                            if ((acc.getAccountNumber().compareTo(sourceaccount) == 0)) {
                                GUIUtil.setSelectedAccountSpinner(acc.getAccountNumber(), parentActivity, true);
                                break;
                            }
						}
					} else if (beneficiaryAccount != null) {
						// Only a template without a source selects the beneficiary directly,
						// against the list that is already shown.
						setSelectedTargetAccount(beneficiaryAccount);
					}
					// The template amount must be non-null; commas become dots for the input
					// field.
					amountEditText.setText(amount.replace(",", "."));
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
	}

	
	@Override
	protected InputAncestorWithMobilToken fetchTransferData() {
		// Saving first lets the confirmation step read AMOUNT and ACCOUNTNUMBER from the bundle;
		// saveToBundle acts only at step 1.
		saveToBundle(tempbundle);
		// Dots typed in the field are turned back into commas for the request, the reverse of the
		// conversion done for display.
		Input_029INTRACLIENT toSend = new Input_029INTRACLIENT(
				amountEditText.getText().toString().replace(".", ","),
				targetAccount.getAccountNumber(),
				StartupActivity.selectedAccount.getAccountNumber(),
				getNeededBalance(StartupActivity.selectedAccount));
		return toSend;
	}

	@Override
	public OutputAncestor call_WebService(InputAncestorWithMobilToken fetchedData) {
		Input_029INTRACLIENT toSend = (Input_029INTRACLIENT) fetchedData;
		// Adds the localized narration template and the middleware language code looked up from
		// Constants.LANGUAGE_TO_MW for the current app language; Map.get yields null for a
		// language not in the map.
		toSend.setAllOther(GUIUtil.getValue("jsp.atutalas.NARRATIONTEMPLATE.NATURAL", ""), Constants.LANGUAGE_TO_MW.get(LanguageProperties.instance().getLanguage(parentActivity)));
		return OTPCommunicationFactory.communicationInstance().call_029INTRACLIENT(toSend);
	}

	@Override
	public void hideErrorRows() {
        // Only the amount has an error row on this form, keyed by isTransferAmount; the hide case
        // passes null results to the shared helper.
        displayErrorInsideInputTable(null, "isTransferAmount", R.id.amountRow, R.id.amountErrorRow, R.id.amountError);
	}

	@Override
	public void displayErrorRows(Map<String, String> checkResults) {
        displayErrorInsideInputTable(checkResults, "isTransferAmount", R.id.amountRow, R.id.amountErrorRow, R.id.amountError);
	}
	
	@Override
	protected void setFilloutFormTexts(String... strings) {
		// Expects values in fromBundle order: [0] beneficiary, [1] source, [2] amount. Index 0 is
		// not used here, and a non-empty array shorter than three would fail on the index access.
		if (strings !=null&& strings.length>0) {
			GUIUtil.setSelectedAccountSpinner(strings[1], parentActivity, true);
			if (strings[2]==null) strings[2]="";
			amountEditText.setText(strings[2].replace(",", "."));
			amountEditText.moveCursorToEnd();
		}
	}
	
	private void saveToBundle(Bundle bundle) {
		// Only the fill-out step has editable fields, so at later steps the values saved at step 1
		// stay in the bundle untouched.
		if (actStep == 1){
			bundle.putInt("intraClientbeneficiaryAccountId", beneficiaryAccountSpinner.getSelectedItemPosition());
			// Stores the spinner's display text, which starts with the account or card number and
			// then "  -  ". setSelectedTargetAccount matches entries with startsWith, so this
			// prefix is enough to find the entry again.
			bundle.putString("ACCOUNTNUMBER", (beneficiaryAccountSpinner.getSelectedItem()).toString());
			bundle.putString("SMS_INITIALACCOUNT", StartupActivity.selectedAccount.getAccountNumber());
			// The amount is stored after FormatUtil normalizes it to two digits.
			bundle.putString("AMOUNT", FormatUtil.formatTransferAmountToTwoDigits(amountEditText.getText().toString()));
		}
	}
	
	private void restoreFromBundle(Bundle bundle) {
		restoringState = 2;
		if (actStep == 1){
			// Restoring applies only to the fill-out step; the arguments follow the same order as
			// fromBundle.
			setFilloutFormTexts(bundle.getString("ACCOUNTNUMBER"),bundle.getString("SMS_INITIALACCOUNT"),bundle.getString("AMOUNT"));
		} 
	}
	
	@Override
	public void onSaveState(Bundle outState) {
		saveToBundle(outState);
	}
	
	@Override
	public void onRestoreState(Bundle savedInstanceState) {
		restoreFromBundle(savedInstanceState);
	}

    @Override
    protected boolean checkAccountPrivileges(Account acc) {
        // Returns true when acc must be excluded as a source. The candidate targets are accounts
        // that are target-flagged, not blocked for credit, in the same currency, not acc itself
        // and not loans. If none remain, acc is excluded. Otherwise acc is excluded if it is a
        // loan, blocked for debit, rejected by mbeanCheck on its construction code, or not in RUR.
        // Example: a RUR account whose only other RUR account is blocked for credit yields true.
        boolean result = false;
        String currency = acc.getCurrency();
        List<Account> targetaccounts = new ArrayList<>(Session.getSzamlakFromCache());
        List<Account> accountsToRemove = new ArrayList<Account>();
        for (Account targetacc : targetaccounts) {
            if (!(targetacc.isTarget() && !targetacc.isBlockedForCredit() && (targetacc.getCurrency().compareTo(currency) == 0) && (targetacc != acc) && !(targetacc instanceof LoanItem))) {
                accountsToRemove.add(targetacc);
            }
        }
        targetaccounts.removeAll(accountsToRemove);
        boolean empty = targetaccounts.isEmpty();
        if (empty) {
            result = true;
        } else {
            result = (acc instanceof LoanItem) || acc.isBlockedForDebit() || mbeanCheck(acc.getKonstrukciokodszla()) || acc.getCurrency() == null || !acc.getCurrency().equals("RUR");
        }
        return result;
    }

    @Override
	protected String getLimitMbeanValueString() {
		// Key names for this transfer type, passed to the inherited limit and construction checks.
		return "INTRACLIENT";
	}
	
	@Override
	protected String getMbeanValueString() {
		return "disallowedINTRACLIENTwithConstruction";
	}

	/**
	 * A kedvezmenyezett szamla spinner feltoltese a kivalasztott forrasszamlatol kulonbozo RUR celszamlakkal.
	 */
    private void updateTargetAccounts() {
		// Rebuilt from the session cache on every call. The filter keeps RUR target accounts that
		// are not blocked for credit and not loans, and drops the selected source, matched both by
		// number and by identity.
		accounts = new ArrayList<Account>(Session.getSzamlakFromCache());
		List<Account> accountsToRemove = new ArrayList<Account>();
        for (Account acc : accounts) {
            if (!(acc.isTarget() && !acc.isBlockedForCredit() && (acc.getCurrency() != null) && acc.getCurrency().equals("RUR") && (acc.getAccountNumber().compareTo(StartupActivity.selectedAccount.getAccountNumber()) != 0) && (acc != StartupActivity.selectedAccount) && !(acc instanceof LoanItem))) {
                accountsToRemove.add(acc);
            }
        }
        accounts.removeAll(accountsToRemove);
		// Records whether the earlier beneficiary passed the new filter, using the list's
		// equals-based contains.
		boolean chosenAccountNotRemoved = accounts.contains(targetAccount);
		
		beneficiaryAccountSpinner = null;
		beneficiaryAccountSpinner = (Spinner) parentActivity.findViewById(R.id.beneficiaryAccountSpinner);

		AdapterView.OnItemSelectedListener beneficiaryAccountSpinnerListener = null;
		String[] items = null;
		if (accounts != null && accounts.size() > 0) {
			Vector<String> templateNamesVector = new Vector<String>(accounts.size());
			// When the earlier choice was filtered out, the first remaining account becomes the
			// default target.
			if (!chosenAccountNotRemoved) {
				targetCurrency = accounts.get(0).getCurrency();
				targetAccount = accounts.get(0);
			}
			for (Account acc:accounts){
				String number = acc.getAccountNumber();
				if (acc instanceof CardItem) {
					CardItem cardItem = (CardItem) acc;
					// Cards are listed by their formatted card number instead of their account
					// number.
					number = FormatUtil.formatCardNumber(cardItem.getCardNumber());
				}
				// Each entry reads number, "  -  ", balance and currency on the first line, then
				// the account name on the second.
				templateNamesVector.add(number + "  -  " + getNeededBalance(acc) + " " + acc.getCurrency() + "\n" + acc.getName());
			}
			items = templateNamesVector.toArray(new String[0]);
			beneficiaryAccountSpinnerListener = new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					// Index i is valid for accounts because items were built from the same list in
					// the same order.
					targetCurrency = accounts.get(i).getCurrency();
					targetAccount = accounts.get(i);
					beneficiaryAccountSpinner.invalidate();
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			};
			beneficiaryAccountSpinner.setOnItemSelectedListener(beneficiaryAccountSpinnerListener);
			beneficiaryAccountSpinner.setEnabled(true);
		} else {
			// With no candidates, a single placeholder row is shown, the listener is removed and
			// the spinner is disabled; targetAccount keeps whatever value it had before.
			items = new String[] { GUIUtil.getValue("mobilalkalmazas.ui.android.threeSteps.noForms", "Nincs űrlap")};
			beneficiaryAccountSpinner.setOnItemSelectedListener(null);
			beneficiaryAccountSpinner.setEnabled(false);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity, R.layout.multiline_spinner_bankitem, items);
		adapter.setDropDownViewResource(R.layout.single_choice);
		beneficiaryAccountSpinner.setAdapter(adapter);
		// Reselects the remembered or defaulted beneficiary in the new adapter.
		String targetAccountNumber = targetAccount != null ? targetAccount.getAccountNumber() : null;
		if (targetAccountNumber != null) {
			setSelectedTargetAccount(targetAccountNumber);
		}
	}

	@Override
	public void onAccountChange(Account selectedAccount) {
		// Acts only on the fill-out step. It records the new source, rebuilds the beneficiaries,
		// then applies a pending ACCOUNTNUMBER once and clears it, so later source changes don't
		// reapply it.
		if (actStep == 1) {
			tempbundle.putString("SMS_INITIALACCOUNT", selectedAccount.getAccountNumber());
			updateTargetAccounts();
			String targetAccount = tempbundle.getString("ACCOUNTNUMBER");
			tempbundle.putString("ACCOUNTNUMBER", null);
			if (targetAccount != null) {
				setSelectedTargetAccount(targetAccount);
			}
		}
	}

	private void setSelectedTargetAccount(String beneficiaryAccount) {
		// Linear search by prefix over the display texts; the first match wins, and with no match
		// the current selection is kept.
		for (int i = 0; i < beneficiaryAccountSpinner.getAdapter().getCount();i++){
			if (beneficiaryAccountSpinner.getAdapter().getItem(i).toString().startsWith(beneficiaryAccount)) {
				beneficiaryAccountSpinner.setSelection(i);
				break;
			}
		}
	}

	@Override
	public String getProcedure() {
		// The procedure code used by Input_029INTRACLIENT and call_029INTRACLIENT.
		return "029INTRACLIENT";
	}

	@Override
	public String[] fromBundle(Bundle bundle) {
		// The fields follow the order setFilloutFormTexts reads; each missing value becomes an
		// empty string, so callers never receive null.
		String[] fields = new String[3];
		fields[0] = bundle.getString("ACCOUNTNUMBER");
		if (fields[0] == null) {
			fields[0] = "";
		}
		fields[1] = bundle.getString("SMS_INITIALACCOUNT");
		if (fields[1] == null) {
			fields[1] = "";
		}
		fields[2] = bundle.getString("AMOUNT");
		if (fields[2] == null) {
			fields[2] = "";
		}
		return fields;
	}
}
