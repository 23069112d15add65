/*
 * Drives a three-step transfer to a beneficiary identified by card number: step one collects card
 * number, amount and comment, step two shows a confirmation page, step three sends the transfer
 * and shows the result. Values entered in step one are saved into the page's activity bundle,
 * which also collects the beneficiary account, name, BIC and bank details found during validation.
 * The confirmation page and the web-service call both read their data back from that bundle.
 * Validation runs as a chain of async tasks: beneficiary check, then the branch list if it is not
 * cached, then the commission request.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_029CARD;
import hu.galneto.otpdirektru.communication.input.Input_CHECKBENEFICIARY;
import hu.galneto.otpdirektru.communication.input.Input_GETBRANCHBIK;
import hu.galneto.otpdirektru.communication.input.Input_GETCOMMISSIONFORINTERNALTRANSFER;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TransactionByCardNumberTemplate;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.communication.webservice.WSUtil;
import hu.galneto.otpdirektru.customGUI.AmountEditText;
import hu.galneto.otpdirektru.customGUI.CardNumberEditText;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.DecimalDigitsInputFilter;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;
import hu.galneto.otpdirektru.util.LanguageProperties;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Form handler for the card-number transfer; it also receives the callbacks of the async tasks it
 * starts, and the page's activity bundle is the state shared between those callbacks and the later
 * steps.
 */
public class TransactionByCardNumberProperties extends ThreeStepProperties implements BranchesObserver, FormFieldsWrapper {
	
	//GUI elements
	CardNumberEditText cardNumberEditText;
	AmountEditText amountEditText;
	EditText commentEditText;
	
	//Confirm elements
	TextView sourceAccountValue;
	TextView confirmAmountValue;
	TextView confirmAccountNameValue;
	TextView confirmAccountValue;
	TextView confirmBenNameValue;
	TextView confirmBenBicValue;
	TextView confirmNoteValue;
	TextView confirmCommissionFeeValue;
	TextView confirmBenCardValue;
	TextView confirmBenBankNameValue;
	TextView confirmBenBankAccountValue;
	TextView confirmBenBankCityValue;
	
	//accounts
	private List<Account> accounts;
	String targetCurrency;
	Account targetAccount;
	
	/**
	 * The page's activity bundle, not a copy: values written here by saveToBundle,
	 * saveBeneficiaryData and branchesReady are read by initConfirmationGUI and call_WebService in
	 * later steps.
	 */
	Bundle tempbundle;
	
	/**
	 * Only when the page is not opened from the menu and the app is not in mobile mode is the step
	 * restored from the bundle's "actstep" entry (default 1) and its layout picked through step();
	 * otherwise the page always starts at step one.
	 */
	public TransactionByCardNumberProperties(Activity _parent, BasePage _bp, boolean fromMenu) {
		this.parentActivity = _parent;
		this.page = _bp;
		tempbundle = page.getActivity_bundle();
		if(!fromMenu && !StartupActivity.isMobile){
			actStep = tempbundle.getInt("actstep", 1);
			step();
		} else {
			resourceId = R.layout.trans_by_card_number1;
			actStep=1;
		}
	
	}

	/**
	 * Maps actStep 1, 2 and 3 to the input, confirmation and result layouts; any other value
	 * leaves resourceId unchanged.
	 */
	protected void step(){
		switch (actStep) {
		case 1:
			resourceId = R.layout.trans_by_card_number1;
			break;
		case 2:
			resourceId = R.layout.trans_by_card_number2;			
			break;
		case 3:
			resourceId = R.layout.trans_by_card_number3;			
			break;

		}
	}

	@Override
	public void initFillOutFormGUI() {
		// The views must be looked up first, because initLinkedTextEdits and the text setters
		// below dereference these fields.
		amountEditText = (AmountEditText) parentActivity.findViewById(R.id.amountEditText);
		cardNumberEditText = (CardNumberEditText) parentActivity.findViewById(R.id.beneficiaryCardEdit);
		commentEditText = (EditText) parentActivity.findViewById(R.id.commentEditText);
		commentEditText.setVerticalScrollBarEnabled(true);
		initLinkedTextEdits();
		initFillOutFormLanguageElements();
		initFormSpinner();
		initSpinners();
		// A repeated transaction takes priority and fills the form from the bundle keys read by
		// fromBundle; otherwise a modified transfer restores the values saved in step one, and a
		// fresh form gets empty fields.
		if (tempbundle.getBoolean("repeat_transaction")) {
			setFilloutFormTexts(fromBundle(tempbundle));
		} else {
			if(!modify) {
				setFilloutFormTexts();
			} else {
				restoreFromBundle(tempbundle);
			}
		}
	}
	
	public void initLinkedTextEdits(){
		
		// The card number field allows 19 characters, which fits 16 digits in four dash-separated
		// groups such as "1234-5678-9012-3456", and hands focus on to the amount field.
		cardNumberEditText.setMaxLengthAndNextEditText(19, amountEditText);
		amountEditText.setMaxLengthAndNextEditText(16, commentEditText, null);
		// setFilters replaces the whole filter array of the view, so this limits the amount to 16
		// digits with at most 2 decimals regardless of filters set before.
		amountEditText.setFilters(new InputFilter[] {
				new DecimalDigitsInputFilter(16, 2)});
		
	}
	
	
	public void initFillOutFormLanguageElements() {
			GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.transactionByCardNumber");
			GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
			GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
			GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
			GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_description_label, "mobilalkalmazas.ui.transfers.description");
			GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_data_label, "mobilalkalmazas.ui.transfers.transferdetails");
			GUIUtil.setLabelTextTo(parentActivity, R.id.textName, "jsp.ebpp.SABLONKIVALASZTAS");
			GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryCardLabel, "jsp.atutalas.KEDVEZMENYEZETT_KARTYASZAM", true);
			GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel, "jsp.atutalas.OSSZEG", true);
			GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryAccountLabel, "mobilalkalmazas.ui.transfers.BENEFICIARYSACCOUNTNUMBER", true);
			GUIUtil.setLabelTextTo(parentActivity, R.id.commentLabel, "jsp.atutalas.KOZLEMENY");
	}
	
	public void initSpinners(){
		// Copies the cached account list so removing entries here does not touch the session
		// cache.
		accounts = new ArrayList<Account>(Session.getSzamlakFromCache());
		List<Account> accountsToRemove = new ArrayList<Account>();
		for (Account acc : accounts) {
			// An account stays only if it can be credited as a target, is in RUR, has the same
			// currency as the selected source account, is not that source account itself
			// (reference comparison) and is not a loan; so if the source account is not in RUR,
			// nothing remains.
			if(!acc.isTarget() || acc.isBlockedForCredit() || acc.getCurrency() == null || !acc.getCurrency().equals("RUR") || acc.getCurrency().compareTo(StartupActivity.selectedAccount.getCurrency()) != 0 || acc == StartupActivity.selectedAccount || acc instanceof LoanItem){
				accountsToRemove.add(acc);
			}
		}
		accounts.removeAll(accountsToRemove);

		String[] items;
		if (accounts != null && accounts.size() > 0) {
			Vector<String> templateNamesVector = new Vector<String>(
					accounts.size());
			// The first remaining account becomes the default target and sets the target currency.
			targetCurrency = accounts.get(0).getCurrency();
			targetAccount = accounts.get(0);
			for (Account acc : accounts) {
				String number = acc.getAccountNumber();
				if (acc instanceof CardItem ){
					CardItem cardItem = (CardItem)acc;
					// Cards are listed by their formatted card number instead of the account
					// number.
					number = FormatUtil.formatCardNumber(cardItem.getCardNumber());
				}
				// Each item reads "number  -  balance currency" with the account name on a second
				// line.
				templateNamesVector.add(number + "  -  "
						+ getNeededBalance(acc) + " "
						+ acc.getCurrency() + "\n" + acc.getName());

			}
			items = templateNamesVector.toArray(new String[0]);
		} else {
			// With no eligible account the list holds a single localized placeholder entry.
			items = new String[] { GUIUtil.getValue("mobilalkalmazas.ui.android.threeSteps.noForms", "Nincs űrlap") };
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity, R.layout.multiline_spinner_bankitem, 	items );
		adapter.setDropDownViewResource(R.layout.single_choice);

		updateSourceAccounts();
	}
	
	@Override
	public void initFeedbackGUI() {
		initFeedbackTexts();
		initFeedbackLanguageElements();
		
	}
		
	private void initFeedbackTexts() {
		
		// Result of the step-three call kept by the base class; null is treated as a rejected
		// transaction.
		OutputAncestor answer = jovahagyasAnswerForStep3;
		TextView resultMessage = (TextView) parentActivity.findViewById(R.id.resultMessage);
		ImageView resultImage = (ImageView) parentActivity.findViewById(R.id.result_img);
		TextView transActionIdValue = (TextView) parentActivity.findViewById(R.id.transactionIdValue);
		TextView transActionIdLabel = (TextView) parentActivity.findViewById(R.id.transactionIdLabel);
		LinearLayout buttonsRow = (LinearLayout) parentActivity.findViewById(R.id.buttonsRow);
		LinearLayout errorButtonsRow = (LinearLayout) parentActivity.findViewById(R.id.errorButtonsRow);
		RelativeLayout resultField = (RelativeLayout) parentActivity.findViewById(R.id.resultField);

		if (answer != null) {
			boolean isNetworkError = false;
			// Outside server simulation, a missing network replaces every server message with a
			// single no-connection error and hides the transaction id, since no id came back.
			if (!OTPCommunicationFactory.communicationInstance().isSimulateServer() && !WSUtil.isNetworkAvailable(getParentActivity())) {
				answer.getMessages().clear();
				OutputMessage om = new OutputMessage (OutputMessage.Severity.ERROR,"mobilalkalmazas.ui.errors.noconnection");
				answer.addMessage(om);	
				isNetworkError = true;
			} 
			
			String errors = FormatUtil.concatenateErrors(answer.getMessages());		
			// On error the concatenated messages are shown, or a generic failure text if there are
			// none, with the error icon, the retry buttons and a grey background.
			if (answer.isError()) {
				if (errors.length() > 0){
					resultMessage.setText(errors);
				} else {
					resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.HIBA", "A tranzakció NEM hajtódott végre."));
				}
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.hiba);
				
				if (!isNetworkError){
					transActionIdValue.setText(answer.getTransactionId());
					transActionIdValue.setVisibility(View.VISIBLE);
					transActionIdLabel.setVisibility(View.VISIBLE);
				}
				else{
					transActionIdValue.setVisibility(View.GONE);
					transActionIdLabel.setVisibility(View.GONE);	
				}
				buttonsRow.setVisibility(View.GONE);
				errorButtonsRow.setVisibility(View.VISIBLE);		
				resultField.setBackgroundColor(0xFF999999);
				
			} else {
				// On success the messages are shown the same way, falling back to a generic
				// success text, with the check icon, the transaction id and the normal buttons.
				if (errors.length() > 0){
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
				resultField.setBackgroundColor(0xFFFFF7CF);
			}
			
		} else {
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.hiba);
			resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva", "A tranzakció elutasításra került."));
			transActionIdValue.setVisibility(View.GONE);
			transActionIdLabel.setVisibility(View.GONE);
		}

		initFeedbackLanguageElements();
	}

	
	private void initFeedbackLanguageElements() {
		
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_title_label, "mobilalkalmazas.ui.menu.transfers.transactionByCardNumber");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.transactionByCardNumber");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transactionIdLabel, "mobilalkalmazas.ui.transfers.TRANZAKCIOAZONOSITO");
		GUIUtil.setLabelTextTo(parentActivity, R.id.inlandtransfer3backbutton, "mobilalkalmazas.ui.transfers.tryagain");
		
	}
	

	@Override
	public void initConfirmationGUI() {
		
		//Source account
		sourceAccountValue = (TextView) parentActivity.findViewById(R.id.sourceAccountValue);
		// The source account comes from the globally selected account, not from the bundle.
		sourceAccountValue.setText(StartupActivity.selectedAccount.getAccountNumber());
		
		//Amount
		confirmAmountValue = (TextView) parentActivity.findViewById(R.id.amountValue);
		// The amount was stored in step one already normalized to two decimals, and the currency
		// is always shown as RUR.
		confirmAmountValue.setText(tempbundle.getString("amount") + " RUR");
		
		//AccountName
		confirmAccountNameValue = (TextView) parentActivity.findViewById(R.id.accountNameValue);
		confirmAccountNameValue.setText(StartupActivity.selectedAccount.getName());
		
		//Account
		confirmAccountValue = (TextView) parentActivity.findViewById(R.id.beneficiaryAccountValue);
		// The beneficiary account, name and BIC were written by saveBeneficiaryData during
		// validation.
		confirmAccountValue.setText(tempbundle.getString("beneficiaryAccountNumber"));
		
		//Name
		confirmBenNameValue = (TextView) parentActivity.findViewById(R.id.beneficiaryNameValue);
		confirmBenNameValue.setText(tempbundle.getString("beneficiaryName"));
		
		//BIC
		confirmBenBicValue = (TextView) parentActivity.findViewById(R.id.beneficiaryBicValue);
		confirmBenBicValue.setText(tempbundle.getString("beneficiaryBic"));
		
		//Note
		confirmNoteValue = (TextView) parentActivity.findViewById(R.id.noteValue);
		// The note is the localized narration with "{0}" replaced by the masked card number,
		// followed by a space and the user's comment; call_WebService builds the same string, so
		// the confirmed text matches the sent one.
		String narration = GUIUtil.getValue("jsp.intrabankbycard.narration","").replace("{0}", maskedCardNumber(tempbundle.getString("cardNumber")));
		confirmNoteValue.setText(narration+" "+ tempbundle.getString("note"));
		
		//Commission
		confirmCommissionFeeValue = (TextView) parentActivity.findViewById(R.id.commisionfeeValue);
		// commission is inherited; Float.toString prints e.g. 50.0 for a fee of 50.
		confirmCommissionFeeValue.setText(Float.toString(commission) + " RUR");
		
		//CardNumber
		confirmBenCardValue = (TextView) parentActivity.findViewById(R.id.beneficiaryCardValue);
		confirmBenCardValue.setText(tempbundle.getString("cardNumber"));
		
		//BenBankName
		confirmBenBankNameValue = (TextView) parentActivity.findViewById(R.id.beneficiaryBankNameValue);
		// Bank name, account and city are only present if branchesReady found a branch with the
		// beneficiary's BIC; otherwise these fields stay null.
		confirmBenBankNameValue.setText(tempbundle.getString("beneficiaryBankName"));

		//BenBankAccount
		confirmBenBankAccountValue = (TextView) parentActivity.findViewById(R.id.beneficiaryBankAccountValue);
		confirmBenBankAccountValue.setText(tempbundle.getString("beneficiaryBankAccount"));
		
		//BenBankCity
		confirmBenBankCityValue = (TextView) parentActivity.findViewById(R.id.beneficiaryBankCityValue);
		confirmBenBankCityValue.setText(tempbundle.getString("beneficiaryBankCity"));
		
		initConfirmationLanguageElements();
	}
		
	
	public void initConfirmationLanguageElements() {
		
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.transactionByCardNumber");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_title_label, "mobilalkalmazas.ui.transfers.approvaldatatext");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.sourceAccountLabel, "jsp.ebpp.FORRAS_SZAMLASZAM");
		GUIUtil.setLabelTextTo(parentActivity, R.id.accountNameLabel, "jsp.SZAMLA_ELNEVEZESE");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryAccountLabel, "mobilalkalmazas.ui.transfers.BENEFICIARYSACCOUNTNUMBER");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryNameLabel, "mobilalkalmazas.ui.transfers.BENEFICIARYNAME");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBicLabel, "jsp.transferinfo.bankbeneficiaryBIC");
		GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel, "jsp.atutalas.OSSZEG");
		GUIUtil.setLabelTextTo(parentActivity, R.id.noteLabel, "jsp.atutalas.KOZLEMENY");
		GUIUtil.setLabelTextTo(parentActivity, R.id.commisionfeeLabel, "jsp.transfer.commissionFee");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryCardLabel, "jsp.KEDVEZMENYEZETT_KARTYASZAM");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBankNameLabel, "jsp.transferinfo.bankbeneficiaryBankName");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBankCityLabel, "jsp.transferinfo.bankbeneficiaryBankCity");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBankAccountLabel, "jsp.transferinfo.bankbeneficiaryBankAccount");
		
	}


	@Override
	protected List<? extends TemplateAncestor> getTemplates(
			Templates t) {
		return t.getTransactionByCardNumberTemplates();
	}


	@Override
	protected AdapterView.OnItemSelectedListener getFormSpinnerListener(
			final List<? extends TemplateAncestor> transferTemplates) {
		return new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 of the template spinner is not a template, so position n selects
				// template n-1; choosing position 0 leaves the fields untouched.
				if (position > 0) {
					TransactionByCardNumberTemplate template = (TransactionByCardNumberTemplate) transferTemplates
							.get(position - 1);
					cardNumberEditText.setText(template.getCardNumber());
					amountEditText.setText(template.getAmount());
					commentEditText.setText(template.getComment2());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
	}


	@Override
	protected InputAncestorWithMobilToken fetchTransferData() {
		// Saves the step-one values into the shared bundle before the next steps, which read them
		// from there.
		saveToBundle(tempbundle);
		return new Input_029CARD(StartupActivity.selectedAccount.getAccountNumber(), cardNumberEditText.getText().toString(), 
				amountEditText.getText().toString(), commentEditText.getText().toString());
	}


	@Override
	public OutputAncestor call_WebService(InputAncestorWithMobilToken input) {
		Input_029CARD toSend = (Input_029CARD)input;
		// Completes the request from the bundle filled in step one and during validation, so this
		// must run after the beneficiary check and branch lookup have stored their data.
		toSend.setIsInitialAccount(StartupActivity.selectedAccount.getAccountNumber());
		toSend.setIsBik(tempbundle.getString("beneficiaryBic"));
		toSend.setIsTargetAccount(tempbundle.getString("beneficiaryAccountNumber"));
		toSend.setIsGranteeName(tempbundle.getString("beneficiaryName"));
		toSend.setIsCommission(Float.toString(commission));
		toSend.setIsCardNumber(tempbundle.getString("cardNumber"));
		String narration = GUIUtil.getValue("jsp.intrabankbycard.narration","").replace("{0}", maskedCardNumber(tempbundle.getString("cardNumber")));
		narration = narration+" "+tempbundle.getString("note");
		toSend.setIsNarration1(narration);
		toSend.setIsPlustexttoComment(tempbundle.getString("note"));
		// The middleware language code is looked up from the app's current language.
		toSend.setAllOther(Constants.LANGUAGE_TO_MW.get(LanguageProperties.instance().getLanguage(parentActivity)));
		
		return OTPCommunicationFactory.communicationInstance().call_029CARD((Input_029CARD)input);
	}


	@Override
	public void hideErrorRows() {

		// Passing a null error map clears the error rows for the amount and card number fields.
		displayErrorInsideInputTable(null,"isTransferAmount", R.id.amountRow, R.id.amountErrorRow, R.id.amountError);
		displayErrorInsideInputTable(null, "isCardNumber", R.id.beneficiaryCardRow, R.id.beneficiaryCardErrorRow, R.id.beneficiaryCardError);
		
	}


	@Override
	public void displayErrorRows(Map<String, String> errors) {

		// Errors are looked up by the server field names "isTransferAmount" and "isCardNumber".
		displayErrorInsideInputTable(errors,"isTransferAmount", R.id.amountRow, R.id.amountErrorRow, R.id.amountError);
		displayErrorInsideInputTable(errors, "isCardNumber", R.id.beneficiaryCardRow, R.id.beneficiaryCardErrorRow, R.id.beneficiaryCardError);
		
	}
	
	@Override
	protected void setFilloutFormTexts(String... params) {
		// With no arguments the three fields are cleared; a caller passing any arguments must pass
		// at least three, in the order card number, amount, comment.
		if(params == null || params.length == 0){
			params = new String[] {"", "", ""};
		}
		cardNumberEditText.setText(params[0]);
		amountEditText.setText(params[1]);
		amountEditText.moveCursorToEnd();
		commentEditText.setText(params[2]);
		// An optional fourth argument is an account number used to preselect the source account
		// spinner.
		if(params.length > 3){
			GUIUtil.setSelectedAccountSpinner(params[3], parentActivity);
        }
	}
	
	private void saveToBundle(Bundle bundle) {
		// Only step one owns the form fields, so saving in later steps keeps the step-one values
		// already in the bundle.
		if(actStep==1){
			bundle.putString("accountNumber", StartupActivity.selectedAccount.getAccountNumber());
			bundle.putString("cardNumber", cardNumberEditText.getText().toString());
	        // The amount is normalized to two decimal digits on save.
	        bundle.putString("amount", FormatUtil.formatTransferAmountToTwoDigits(amountEditText.getText().toString()));
	        bundle.putString("note", commentEditText.getText().toString());
        }
	}
	
	private void restoreFromBundle(Bundle bundle) {
		if(actStep==1){
			// Restores in setFilloutFormTexts order, with the saved source account as the fourth
			// argument.
			setFilloutFormTexts(bundle.getString("cardNumber"), bundle.getString("amount"), bundle.getString("note"), bundle.getString("accountNumber"));
		}
	}
	
	@Override
	public void onSaveState(Bundle bundle) {
		saveToBundle(bundle);
    }

	@Override
	public void onRestoreState(Bundle bundle) {
		restoreFromBundle(bundle);
    }

	@Override
	public void onAccountChange(Account selectedAccount) {}

	@Override
	public String getProcedure() {
		return "029CARD";
	}


	@Override
	public void checkSpecificValidation() {
		
		// Starts the async validation chain with the card number stripped of dashes, e.g.
		// "1234-5678-9012-3456" becomes "1234567890123456"; the result comes back through
		// beneficiaryChecked.
		CheckBeneficiaryTask beneficiarytask = new CheckBeneficiaryTask(parentActivity, this);
		beneficiarytask.execute(new Input_CHECKBENEFICIARY[] {
				new Input_CHECKBENEFICIARY(cardNumberEditText.getText().toString().replace("-", ""),
						StartupActivity.selectedAccount.getAccountNumber(),
						amountEditText.getText().toString())});
			
	}
	

	@Override
	protected boolean checkAccountPrivileges(Account acc) {
		// Returns true when any blocking condition holds: no other creditable non-loan account in
		// the same currency exists, the account is a loan, is blocked for debit, fails mbeanCheck
		// for its construction code, or is not in RUR.
		String currency = acc.getCurrency();
		List<Account> targetaccounts = new ArrayList<Account>(Session.getSzamlakFromCache());
		List<Account> accountsToRemove = new ArrayList<Account>();
		for (Account targetacc : targetaccounts) {
			if(!targetacc.isTarget() || targetacc.isBlockedForCredit() || targetacc.getCurrency() == null || targetacc.getCurrency().compareTo(currency) != 0 || targetacc == acc || targetacc instanceof LoanItem){
				accountsToRemove.add(targetacc);
			}
		}
		targetaccounts.removeAll(accountsToRemove);
		boolean b = targetaccounts.isEmpty();
		return b || acc instanceof LoanItem || acc.isBlockedForDebit() 
				|| mbeanCheck(acc.getKonstrukciokodszla()) || (acc.getCurrency() == null || !acc.getCurrency().equals("RUR"));
	}


	@Override
	protected String getLimitMbeanValueString() {
		return "INTRACLIENT";
	}


	@Override
	protected String getMbeanValueString() {
		return "disallowedINTRACLIENTwithConstruction";
	}


	@Override
	public void beneficiaryChecked(boolean result) {
		
		if(result){
			
			// After a successful check the branch list is downloaded only if it is not already
			// saved; either way the chain continues in branchesReady.
			if(!ResourceUtil.isBranchListSaved()){
				GetBranchesTask getbranchestask = new GetBranchesTask(parentActivity, this);
				getbranchestask.execute(new Input_GETBRANCHBIK[] {new Input_GETBRANCHBIK()});
			} else{
				branchesReady();
			}
			
		} else {
			
			// A failed check ends the chain here, so only the progress bar needs hiding.
			GUIUtil.hideProgressBar();
		}
		
		
	}


	/**
	 * Called with the beneficiary data found by the check; branchesReady and the later steps read
	 * these three keys.
	 */
	public void saveBeneficiaryData(String accountNumber, String beneficiaryName, String beneficiaryBik) {
		tempbundle.putString("beneficiaryBic", beneficiaryBik);
		tempbundle.putString("beneficiaryAccountNumber", accountNumber);
		tempbundle.putString("beneficiaryName", beneficiaryName);
	}


	@Override
	public void branchesReady() {
		
		// Linear search for the first branch whose BIC equals the beneficiary's; its name, account
		// and city are copied into the bundle.
		ArrayList<BranchEntity> branches = ResourceUtil.getBranchList(); 
		if(!branches.isEmpty()){
			for (BranchEntity branch : branches) {
				String bik = branch.getBic();
				if(bik.equals(tempbundle.getString("beneficiaryBic"))){
					tempbundle.putString("beneficiaryBankName", branch.getName());
					tempbundle.putString("beneficiaryBankAccount", branch.getAccountNumber());
					tempbundle.putString("beneficiaryBankCity", branch.getCity());
					break;
				}
			}
		}
		
		// The commission request always follows, using the raw amount text, the beneficiary
		// account and BIC, and the source account's balance.
		GetInternalCommissionTask commissiontask = new GetInternalCommissionTask(parentActivity, this);
		commissiontask.execute(new Input_GETCOMMISSIONFORINTERNALTRANSFER[] {
				new Input_GETCOMMISSIONFORINTERNALTRANSFER(amountEditText.getText().toString(),
						tempbundle.getString("beneficiaryAccountNumber"), tempbundle.getString("beneficiaryBic"),
						getNeededBalance(StartupActivity.selectedAccount))});
	}
	
	/**
	 * Keeps the first five and the characters from index 14 on, e.g. "1234-5678-9012-3456" becomes
	 * "1234-****-****-3456"; the input must be non-null and at least 14 characters long.
	 */
	private String maskedCardNumber(String cardNumber){
		StringBuilder sb = new StringBuilder();
		sb.append(cardNumber.substring(0, 5)).append("****-****").append(cardNumber.substring(14));
		return sb.toString();
	}

	@Override
	public String[] fromBundle(Bundle bundle) {
		// Reads a repeated transaction's keys in setFilloutFormTexts order: card number, amount,
		// comment, source account.
		String[] fields = {
			bundle.getString("TRANSFERCARD"),
			bundle.getString("AMOUNT"),
			bundle.getString("COMMENT1"),
			bundle.getString("SMS_INITIALACCOUNT")
		};
		return fields;
	}
}
