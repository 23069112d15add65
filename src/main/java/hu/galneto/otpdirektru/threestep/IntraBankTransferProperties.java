/*
 * Drives a three-step intra-bank transfer screen: step one is a fill-out form, step two shows the
 * data for confirmation, and step three shows the server's result. The form fields write their
 * values into the page's shared activity bundle in saveToBundle, and the confirmation page reads
 * them back from there. Before sending, checkSpecificValidation starts a beneficiary check, and a
 * positive answer in beneficiaryChecked starts a commission query. call_WebService then adds the
 * commission and language to the request built by fetchTransferData. The target branch list comes
 * from a cache or from GetBranchesTask, which calls branchesReady back; the form is filled only
 * after that list is in place.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_029INTERNAL;
import hu.galneto.otpdirektru.communication.input.Input_CHECKBENEFICIARY;
import hu.galneto.otpdirektru.communication.input.Input_GETBRANCHBIK;
import hu.galneto.otpdirektru.communication.input.Input_GETCOMMISSIONFORINTERNALTRANSFER;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.IntraBankTransferTemplate;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.webservice.WSUtil;
import hu.galneto.otpdirektru.customGUI.AmountEditText;
import hu.galneto.otpdirektru.customGUI.CommentGenerateLinkedEditText;
import hu.galneto.otpdirektru.customGUI.LinkedEdittext;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.main.transactions.QueryTransactionTask;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.DecimalDigitsInputFilter;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;
import hu.galneto.otpdirektru.util.LanguageProperties;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Form, confirmation and result logic for an intra-bank transfer, plugged into the
 * ThreeStepProperties flow. It receives the branch list through BranchesObserver, and its custom
 * edit texts call back into it through FormFieldsWrapper.
 */
public class IntraBankTransferProperties extends ThreeStepProperties implements BranchesObserver,FormFieldsWrapper {


	/**
	 * Amount input; it also receives a decimal filter that allows 16 integer and 2 fractional
	 * digits.
	 */
	AmountEditText amountEditText;

	/**
	 * Read-only style narration; generateComment rebuilds it from the other fields, so any text
	 * set here directly is overwritten.
	 */
	LinkedEdittext generatedcommentEditText;


	/**
	 * Free text that generateComment appends to the narration in both beneficiary modes.
	 */
	CommentGenerateLinkedEditText plustexttoCommentEditText;

	LinkedEdittext beneficiaryAccountEditText;

	LinkedEdittext beneficiaryNameEditText;

	TextView plusTexttoCommentWarn;

	RadioButton  legalpersonRadioButton;

	RadioButton  naturalpersonRadioButton;

	TextView beneficiaryNameLabel;

	CommentGenerateLinkedEditText contractnumberEditText;

	Button fromDateButton;

	CommentGenerateLinkedEditText forEditText;

	RadioButton  notaxradioButton;

	RadioButton  withtaxradioButton;

	CommentGenerateLinkedEditText taxEditText;

	Spinner banklistSpinner;

	/**
	 * Branches kept after the name filter in getOTPBranches; element i is shown at spinner
	 * position i+1, because position 0 holds a prompt.
	 */
	private ArrayList<BranchEntity> branches;

	Input_029INTERNAL transferData;

	/**
	 * Branch chosen in the spinner, or null while the prompt is selected; its BIC, name, account
	 * and city go into the bundle and the requests.
	 */
	BranchEntity targetBank = null;

	/**
	 * The page's activity bundle, shared by all three steps: step one writes the form into it and
	 * the confirmation step reads it back.
	 */
	Bundle tempbundle;

	TextView confirmSourceValue;

	TextView confirmAmountValue;

	TextView confirmBennAccountValue;

	TextView confirmBenNameValue;

	TextView confirmBenBicValue;

	TextView confirmBenBankNameValue;

	TextView confirmBenBankAccountValue;

	TextView confirmBenBankCityValue;

	TextView confirmNoteValue;

	TextView confirmCommissionFeeValue;


	/**
	 * Rows that exist only in the mobile layouts and are shown only for a legal-person
	 * beneficiary.
	 */
	TableRow hideableRow0;
	TableRow hideableRow1;
	/**
	 * Found by the same id in both layouts, so it is looked up outside the mobile/tablet branch.
	 */
	LinearLayout hideableRow2;
	TableRow hideableRow3;
	LinearLayout hideableRow4;

	/**
	 * Tablet counterparts of the hideable rows; the third one is looked up by the plusrow4 id.
	 */
	LinearLayout tablethideableRow0;
	LinearLayout tablethideableRow1;
	LinearLayout tablethideableRow3;



	DatePickerDialog datePicker;

	/**
	 * Form entry or a mobile device always starts at step one; on other devices the step stored
	 * under "actstep" in the bundle, defaulting to 1, selects the layout through step().
	 */
	public IntraBankTransferProperties(Activity _parent, BasePage _bp,boolean fromMenu) {
		parentActivity = _parent;
		page = _bp;
		tempbundle = page.getActivity_bundle();
		if(fromMenu||StartupActivity.isMobile){
			resourceId = R.layout.intrabank_transfer1;
			actStep = 1;
		}else{
			actStep = tempbundle.getInt("actstep",1);

			step();
		}
	}

	/**
	 * Maps actStep to its layout; a value outside 1–3 leaves resourceId as it was.
	 */
	@Override
	protected void step() {
		switch (actStep) {
			case 1:
				resourceId = R.layout.intrabank_transfer1;
				break;
			case 2:
				resourceId = R.layout.intrabank_transfer2;
				break;
			case 3:
				resourceId = R.layout.intrabank_transfer3;
				break;
		}

	}

	/**
	 * Binds the form widgets, wires their listeners and starts loading the branch list, so it must
	 * run after the step-one layout is inflated.
	 */
	@Override
	public void initFillOutFormGUI() {


		beneficiaryNameEditText  =  (LinkedEdittext)  parentActivity.findViewById(R.id.beneficiaryNameEditText);
		beneficiaryNameLabel =  (TextView)  parentActivity.findViewById(R.id.beneficiaryNameLabel);
		plusTexttoCommentWarn = (TextView)  parentActivity.findViewById(R.id.plustexttocommentWarnText);
		amountEditText = (AmountEditText)  parentActivity.findViewById(R.id.amountEditText);
		beneficiaryAccountEditText = (LinkedEdittext)  parentActivity.findViewById(R.id.beneficiaryAccountEditText);
		generatedcommentEditText =  (LinkedEdittext)  parentActivity.findViewById(R.id.commentEditText);
		plustexttoCommentEditText  = (CommentGenerateLinkedEditText)  parentActivity.findViewById(R.id.plustexttocommentEditText);
		legalpersonRadioButton  = (RadioButton)  parentActivity.findViewById(R.id.legalpersonRadioButton);
		naturalpersonRadioButton  =  (RadioButton)  parentActivity.findViewById(R.id.naturalpersonRadioButton);


		// The mobile and tablet layouts use different view classes under the same ids, so the
		// casts depend on StartupActivity.isMobile.
		if(StartupActivity.isMobile) {
			hideableRow0 = ( TableRow)  parentActivity.findViewById(R.id.plusrow0);
			hideableRow1 =  (TableRow)  parentActivity.findViewById(R.id.plusrow1);
			hideableRow3 = (TableRow)  parentActivity.findViewById(R.id.plusrow3);
			hideableRow4 = (LinearLayout)  parentActivity.findViewById(R.id.plusrow4);
		}else{
			tablethideableRow0 =  (LinearLayout)  parentActivity.findViewById(R.id.plusrow0); ;
			tablethideableRow1 =  (LinearLayout)  parentActivity.findViewById(R.id.plusrow1);
			tablethideableRow3 =  (LinearLayout)  parentActivity.findViewById(R.id.plusrow4);
		}
		hideableRow2 = (LinearLayout)  parentActivity.findViewById(R.id.plusrow2);
		contractnumberEditText = (CommentGenerateLinkedEditText)  parentActivity.findViewById(R.id.contractnumberEditText);
		fromDateButton = (Button)  parentActivity.findViewById(R.id.fromDateButton);
		forEditText  = (CommentGenerateLinkedEditText)  parentActivity.findViewById(R.id.forEditText);
		notaxradioButton  = (RadioButton)  parentActivity.findViewById(R.id.noTaxRadioButton);
		withtaxradioButton = (RadioButton)  parentActivity.findViewById(R.id.withTaxRadioButton);
		taxEditText = (CommentGenerateLinkedEditText)  parentActivity.findViewById(R.id.taxEditText);


		//custom keyboard
		beneficiaryNameEditText.disableKeyboardAutoPopup();
		beneficiaryAccountEditText.disableKeyboardAutoPopup();
		plustexttoCommentEditText.disableKeyboardAutoPopup();
		amountEditText.disableKeyboardAutoPopup();
		taxEditText.disableKeyboardAutoPopup();
		contractnumberEditText.disableKeyboardAutoPopup();
		forEditText.disableKeyboardAutoPopup();

		// Limits the amount to 16 digits before and 2 after the decimal separator.
		amountEditText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(16,2)});

		// Lets these fields call back into this object, for example to regenerate the narration
		// while the user types.
		amountEditText.setThreeStep(this);
		plustexttoCommentEditText.setThreeStep(this);
		contractnumberEditText.setThreeStep(this);
		forEditText.setThreeStep(this);
		taxEditText.setThreeStep(this);



		/**
		 * Calendar Picker
		 */
		fromDateButton.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click, so its allowed range is based on the
				// current day each time.
				datePicker = createDateDialog();
				datePicker.show();

			}
		});

		// With no tax, the tax percentage field is locked and the VAT part of the narration drops
		// out.
		notaxradioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taxEditText.setFocusable(false);
				taxEditText.setEnabled(false);
				generateComment();
			}
		});

		// Unlocks the tax percentage field; the narration then uses the VAT template with the
		// computed tax amount.
		withtaxradioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				taxEditText.setFocusable(true);
				taxEditText.setFocusableInTouchMode(true);
				taxEditText.setEnabled(true);
				generateComment();
			}
		});

		// Natural person: the structured narration rows are hidden, their error rows are cleared,
		// and the narration reduces to a fixed prefix plus the free text.
		naturalpersonRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(StartupActivity.isMobile) {
					hideableRow0.setVisibility(View.GONE);
					hideableRow1.setVisibility(View.GONE);
					hideableRow3.setVisibility(View.GONE);
					hideableRow4.setVisibility(View.GONE);
				}else{
					tablethideableRow0.setVisibility(View.GONE);
					tablethideableRow1.setVisibility(View.GONE);
					tablethideableRow3.setVisibility(View.GONE);

				}
				hideErrorRows();
				hideableRow2.setVisibility(View.GONE);
				GUIUtil.setLabelTextTo(ThreeStepProperties.parentActivity, R.id.plustexttocommentWarnText, "mobilalkalmazas.ui.domesticTransfer.warn1note");
				if(legalpersonRadioButton.isFocusableInTouchMode()){
					legalpersonRadioButton.requestFocus();
				}
				generateComment();

			}
		});

		// Legal person: the contract number, date, reason and tax rows are shown again, and the
		// warning text switches to the legal-person version.
		legalpersonRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(StartupActivity.isMobile) {
					hideableRow0.setVisibility(View.VISIBLE);
					hideableRow1.setVisibility(View.VISIBLE);
					hideableRow3.setVisibility(View.VISIBLE);
					hideableRow4.setVisibility(View.VISIBLE);
				}else{
					tablethideableRow0.setVisibility(View.VISIBLE);
					tablethideableRow1.setVisibility(View.VISIBLE);
					tablethideableRow3.setVisibility(View.VISIBLE);
				}
				hideableRow2.setVisibility(View.VISIBLE);
				GUIUtil.setLabelTextTo(ThreeStepProperties.parentActivity, R.id.plustexttocommentWarnText, "mobilalkalmazas.ui.domesticTransfer.warn2note");
				if(legalpersonRadioButton.isFocusableInTouchMode()){
					legalpersonRadioButton.requestFocus();
				}
				generateComment();

			}
		});



		// The length limits must be set before getOTPBranches fills the fields: with a limit of 0
		// every text is cut to "".
		initLinkedTextEdits();
		// With a cached list, the branches are loaded right away; otherwise GetBranchesTask
		// fetches them and later calls branchesReady, which does the same work.
		if(ResourceUtil.isBranchListSaved()){
			getOTPBranches();
		}else{
			GetBranchesTask getbranchestask  = new GetBranchesTask(parentActivity, this);
			getbranchestask.execute(new Input_GETBRANCHBIK());
		}





		//Nyelvfuggo felirat beallitasok
		initFillOutFormLanguageElements();
		// Sets up the template spinner and the source account list, both handled by the base
		// class.
		initFormSpinner();
		updateSourceAccounts();
		beneficiaryAccountEditText.disableKeyboardAutoPopup();
		plustexttoCommentEditText.disableKeyboardAutoPopup();
		amountEditText.disableKeyboardAutoPopup();
		contractnumberEditText.disableKeyboardAutoPopup();
		forEditText.disableKeyboardAutoPopup();
		taxEditText.disableKeyboardAutoPopup();

		beneficiaryAccountEditText.hideSoftKeyboard();
		plustexttoCommentEditText.hideSoftKeyboard();
		amountEditText.hideSoftKeyboard();
		contractnumberEditText.hideSoftKeyboard();
		forEditText.hideSoftKeyboard();
		taxEditText.hideSoftKeyboard();


		// Focus starts on the beneficiary name, with the soft keyboard kept closed.
		beneficiaryNameEditText.requestFocus();
		beneficiaryNameEditText.disableKeyboardAutoPopup();
		beneficiaryNameEditText.hideSoftKeyboard();

		//altalanos beallitasok
		if(tempbundle.getBoolean("repeat_transaction")&&(ResourceUtil.getBranchList()!=null)&&!(ResourceUtil.getBranchList().isEmpty())){

			// A repeated transaction is pre-filled only when a non-empty branch list exists,
			// because setFilloutFormTexts looks the BIC up among the branches.
			setFilloutFormTexts(fromBundle(tempbundle));

		}

	}

	/**
	 * Callback from GetBranchesTask once the branch list has been stored.
	 */
	@Override
	public void branchesReady() {
		getOTPBranches();

	}


	/**
	 * Keeps the branches whose name contains a fixed Cyrillic text, fills the bank spinner with
	 * them, and then fills the form in one of three ways. A repeated transaction reads its values
	 * from the bundle, a new form gets the defaults, and a modified form restores the values saved
	 * under the form's own keys.
	 */
	private void getOTPBranches() {
		ArrayList<BranchEntity> allbranch =ResourceUtil.getBranchList();
		branches= new ArrayList<BranchEntity>();
		for(BranchEntity branch:allbranch)	{
			if(branch.getName().contains("ОТП БАНК")){
				branches.add(branch);
			}
		}
		branches.trimToSize();

		String [] branchStrings;
		banklistSpinner = (Spinner)parentActivity.findViewById(R.id.bankSpinner);

		// The list is never null here; an empty filter result disables the spinner and shows a
		// single placeholder entry.
		if(branches != null && branches.size() > 0){
			Vector<String> templateNamesVector = new Vector<String>(branches.size());
			templateNamesVector.add(GUIUtil.getValue("jsp.transfer.selectOTPBranch", "Kérem, válasszon..."));
			for(BranchEntity br : branches) {
				String name = br.getName();
				templateNamesVector.add(name);
			}
			branchStrings = templateNamesVector.toArray(new String[0]);
			AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
					// Position 0 is the prompt, so position 3, for example, selects
					// branches.get(2).
					if(index > 0){
						targetBank = branches.get(index-1);
					}else if(index == 0){
						targetBank = null;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					targetBank = null;
				}

			};
			banklistSpinner.setOnItemSelectedListener(listener);
			banklistSpinner.setEnabled(true);
		}else{
			branchStrings = new String[]{GUIUtil.getValue("mobilalkalmazas.ui.android.threeSteps.noForms","Nincs OTP Bank")};
			banklistSpinner.setOnItemSelectedListener(null);
			banklistSpinner.setEnabled(false);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity,  R.layout.multiline_spinner_bankitem,branchStrings);
		adapter.setDropDownViewResource(R.layout.single_choice);
		banklistSpinner.setAdapter(adapter);

		// Runs after the adapter is set, so setBankSpinnerByBic can find the branch names among
		// the spinner items.
		if(tempbundle.getBoolean("repeat_transaction")){

			setFilloutFormTexts(fromBundle(tempbundle));

		}else	if(!modify){
			setFilloutFormTexts(null);
		}else{
			restoreFromBundle(tempbundle);
		}


	}

	/**
	 * Sets each field's maximum length and the field that takes focus next; for the amount and
	 * narration-related fields, this object also receives the field callbacks.
	 */
	private void initLinkedTextEdits(){
		// Kozlemeny mezo korlatozas
		beneficiaryNameEditText.setMaxLengthAndNextEditText(160,beneficiaryAccountEditText);
		beneficiaryAccountEditText.setMaxLengthAndNextEditText(20,amountEditText);
		plustexttoCommentEditText.setMaxLengthAndNextEditText(1000,null,this);


		// The amount's limit and next field depend on the beneficiary type at the moment this
		// runs: 16 characters followed by the free text, or 10 followed by the contract number for
		// a legal person.
		if(!legalpersonRadioButton.isChecked()){
			amountEditText.setMaxLengthAndNextEditText(16,plustexttoCommentEditText,this);
		}else{

			amountEditText.setMaxLengthAndNextEditText(10,contractnumberEditText,this);
		}
		// Two characters hold a tax percentage from 0 to 99.
		taxEditText.setMaxLengthAndNextEditText(2,null,this);
		contractnumberEditText.setMaxLengthAndNextEditText(1000,null,this);
		forEditText.setMaxLengthAndNextEditText(1000,contractnumberEditText,this);
		generatedcommentEditText.setMaxLengthAndNextEditText(1000,null);





	}

	/**
	 * Rebuilds the narration from the current fields each time any of them changes.
	 */
	@Override
	public void generateComment(){

		if(naturalpersonRadioButton.isChecked()){
			// Natural person: a localized prefix, a space and the free text.
			generatedcommentEditText.setText(GUIUtil.getValue("mobilalkalmazas.ui.transfers.confirmnotetext","") + " "+plustexttoCommentEditText.getText().toString());
		}else{
			String s;
			if(notaxradioButton.isChecked()){
				s = GUIUtil.getValue("jsp.atutalas.NARRATIONTEMPLATE.NOVAT","");
			}else{
				s = GUIUtil.getValue("jsp.atutalas.NARRATIONTEMPLATE.VAT","");
				// The tax amount is the tax share contained in a gross amount: with 20 percent and
				// an amount of 120, 20*120/(20+100) = 20. A comma is read as the decimal point,
				// and the result is rounded to two decimals before it replaces #4.
				if(taxEditText.getText().toString().compareTo("")!=0 && amountEditText.getText().toString().compareTo("")!=0){
					int kozlSzaz = Integer.parseInt(taxEditText.getText().toString());
					double osszeg = Double.parseDouble(amountEditText.getText().toString().replace(",","."));
					double adoOsszeg = (kozlSzaz*osszeg)/(kozlSzaz+100);

					s = s.replace("#4",FormatUtil.formatAmount(Double.valueOf(Math.round(adoOsszeg*100.0)/100.0),true));
				}else{
					// With either field empty, #4 becomes "0".
					s = s.replace("#4",String.valueOf("0"));
				}
			}
			//#1
			String temp = contractnumberEditText.getText().toString();
			// The template's placeholders #1 to #3 take the contract number, the date button's
			// text and the reason, in that order.
			s = s.replace("#1",temp);

			//#2
			temp = fromDateButton.getText().toString();
			s = s.replace("#2",temp);

			//#3
			temp = forEditText.getText().toString();
			s = s.replace("#3",temp);
			// The free text is always appended after a space, even when it is empty.
			s = s.concat(" "+plustexttoCommentEditText.getText().toString());
			generatedcommentEditText.setText(s);
		}
	}


	/**
	 * Belso atutalas (029) urlap nyelvfuggo felirat beallitasok
	 */
	private void initFillOutFormLanguageElements(){

		// Sets every step-one label from the language resources by key; the overloads with a true
		// flag are used for the amount and beneficiary labels.
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.intrabankTransfer");

		GUIUtil.setLabelTextTo(parentActivity, R.id.legalpersonRadioButton, "jsp.atutalas.BENEFICIARY_LEGAL");
		GUIUtil.setLabelTextTo(parentActivity, R.id.naturalpersonRadioButton, "jsp.atutalas.BENEFICIARY_NATURAL");

		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_description_label, "mobilalkalmazas.ui.transfers.description");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_data_label, "mobilalkalmazas.ui.transfers.transferdetails");
		GUIUtil.setLabelTextTo(parentActivity, R.id.textName, "jsp.ebpp.SABLONKIVALASZTAS");
		GUIUtil.setLabelTextTo(parentActivity, R.id.textName, "jsp.ebpp.SABLONKIVALASZTAS");

		GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel, "jsp.atutalas.OSSZEG", true);
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryLabel, "jsp.atutalas.BENEFICIARY_TYPE", true);
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryAccountLabel, "jsp.transfer.BENEFICIARYSACCOUNTNUMBER", true);
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryNameLabel, "jsp.atutalas.KEDVEZMENYEZETT_NEVE", true);
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBankNameValue, "jsp.transferinfo.bankbeneficiary", true);

		GUIUtil.setLabelTextTo(parentActivity, R.id.plustexttocommentLabel, "jsp.atutalas.MESSAGE");
		GUIUtil.setLabelTextTo(parentActivity, R.id.commentLabel, "jsp.atutalas.KOZLEMENY");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBankName, "jsp.transferinfo.bankbeneficiary");



		//atutal kozlemeny mezok felirat nyelvesitese :

		GUIUtil.setLabelTextTo(parentActivity, R.id.contractnumberlabel, "jsp.atutalas.KOZLEMENY.LEGAL1");
		GUIUtil.setLabelTextTo(parentActivity, R.id.fromDatelabel, "jsp.atutalas.KOZLEMENY.LEGAL2");
		GUIUtil.setLabelTextTo(parentActivity, R.id.forlabel, "jsp.atutalas.KOZLEMENY.LEGAL3");
		GUIUtil.setLabelTextTo(parentActivity, R.id.enternameText, "jsp.atutalas.KOZLEMENY.LEGAL4");
		GUIUtil.setLabelTextTo(parentActivity, R.id.noTaxRadioButton, "jsp.atutalas.NARRATION_NOTAX");
		GUIUtil.setLabelTextTo(parentActivity, R.id.withTaxRadioButton, "jsp.atutalas.NARRATION_TAX");

		//hint szoveg magyarazat a felteteles mezohoz
		if(legalpersonRadioButton.isChecked()){
			// Picks the hint for the free text field from the beneficiary type that is checked
			// when the labels are set.
			GUIUtil.setLabelTextTo(parentActivity, R.id.plustexttocommentWarnText, "jsp.atutalas.KOZLEMENY.NATURALMESSAGE");
		}else{
			GUIUtil.setLabelTextTo(parentActivity, R.id.plustexttocommentWarnText, "jsp.atutalas.KOZLEMENY.LEGAL5");
		}



	}

	/**
	 * Fills the result page first and then sets its localized labels.
	 */
	@Override
	public void initFeedbackGUI() {
		initFeedbackTexts();
		initFeedbackLanguageElements();

	}


	/**
	 * result punk kitoltese.
	 */
	@SuppressWarnings("deprecation")
	private void initFeedbackTexts(){


		// Uses the answer stored by the base class for step three. A null answer means the
		// transaction was rejected and shows no transaction id.
		OutputAncestor answer = jovahagyasAnswerForStep3;
		TextView resultMessage = (TextView) parentActivity.findViewById(R.id.resultMessage);
		ImageView resultImage  =  (ImageView) parentActivity.findViewById(R.id.result_img);
		TextView transActionIdValue = (TextView)  parentActivity.findViewById(R.id.transactionIdValue);
		TextView transActionIdLabel = (TextView)  parentActivity.findViewById(R.id.transactionIdLabel);
		LinearLayout buttonsRow  = (LinearLayout)  parentActivity.findViewById(R.id.buttonsRow);
		LinearLayout errorButtonsRow  = (LinearLayout)  parentActivity.findViewById(R.id.errorButtonsRow);
		RelativeLayout resultField =  (RelativeLayout)  parentActivity.findViewById(R.id.resultField);


		if(answer!=null){

			boolean isNetworkError =false;

			// Outside simulation mode, a missing network replaces every server message with one
			// no-connection error and marks the answer as a network error.
			if(!OTPCommunicationFactory.communicationInstance().isSimulateServer()){
				if(!WSUtil.isNetworkAvailable(getParentActivity())){
					answer.getMessages().clear();
					OutputMessage om = new OutputMessage(OutputMessage.Severity.ERROR, "mobilalkalmazas.ui.errors.noconnection");
					answer.addMessage(om);
					isNetworkError = true;
				}
			}

			// Both branches show the joined server messages and fall back to a default success or
			// failure text only when there are none.
			String errors = FormatUtil.concatenateErrors(answer.getMessages());

			if(answer.isError()){
				if(errors.length() >0){
					resultMessage.setText(errors);
				}else{
					resultMessage.setText( GUIUtil. getValue("mobilalkalmazas.mw.HIBA", "A tranzakció NEM hajtódott végre."));
				}

				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.hiba);
				// A network failure has no server-side transaction, so the id row is hidden.
				if(!isNetworkError){
					transActionIdValue.setText(answer.getTransactionId());
					transActionIdValue.setVisibility(View.VISIBLE);
					transActionIdLabel.setVisibility(View.VISIBLE);
				}else{
					transActionIdValue.setVisibility(View.GONE);
					transActionIdLabel.setVisibility(View.GONE);

				}
				buttonsRow.setVisibility(View.GONE);
				errorButtonsRow.setVisibility(View.VISIBLE);
				// Grey background for failure; the success branch uses a light yellow.
				resultField.setBackgroundColor(0xff999999);
			}else{
				if(errors.length() >0){
					resultMessage.setText(errors);
				}else{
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
		}else{
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.hiba);
			resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva", "A tranzakció elutasításra került."));
			transActionIdValue.setVisibility(View.GONE);
			transActionIdLabel.setVisibility(View.GONE);
		}

	}


	/**
	 * Eredmeny aloldal nyelvfuggo szovegeinek beallitasa.
	 */
	private void initFeedbackLanguageElements(){
		// Localized labels for the result page, including the retry button.
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.intrabankTransfer");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transactionIdLabel, "mobilalkalmazas.ui.transfers.TRANZAKCIOAZONOSITO");
		GUIUtil.setLabelTextTo(parentActivity, R.id.inlandtransfer3backbutton, "mobilalkalmazas.ui.transfers.tryagain");
	}

	/**
	 * A jóváhagyás oldal létrehozása
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void initConfirmationGUI() {

		// Every value except the source account and the commission is read from the bundle keys
		// written by saveToBundle during fetchTransferData.
		confirmSourceValue  = (TextView)parentActivity.findViewById(R.id.sourceAccountValue);
		confirmSourceValue.setText(StartupActivity.selectedAccount.getAccountNumber());


		confirmAmountValue  = (TextView)parentActivity.findViewById(R.id.amountValue);
		confirmAmountValue.setText(tempbundle.getString("amountEditText")+" RUR");

		confirmBennAccountValue = (TextView)parentActivity.findViewById(R.id.beneficiaryAccountValue);
		confirmBennAccountValue.setText(tempbundle .getString("beneficiaryAccountEditText"));

		confirmBenNameValue  = (TextView)parentActivity.findViewById(R.id.beneficiaryNameEditText);
		// Names are stored with some characters replaced; the replacement is reversed before the
		// name is displayed.
		confirmBenNameValue.setText(QueryTransactionTask.putBackForbiddenCharacters(tempbundle.getString("beneficiaryNameEditText")));

		confirmBenBicValue  = (TextView)parentActivity.findViewById(R.id.beneficiaryBicValue);
		confirmBenBicValue.setText(tempbundle.getString("beneficiaryBic"));

		confirmBenBankNameValue  = (TextView)parentActivity.findViewById(R.id.beneficiaryBankNameValue);
		confirmBenBankNameValue.setText(tempbundle.getString("beneficiaryBankNameEditText"));
		confirmBenBankAccountValue  = (TextView)parentActivity.findViewById(R.id.beneficiaryBankAccountValue);
		confirmBenBankAccountValue.setText(tempbundle.getString("beneficiaryBankAccountEditText"));

		confirmBenBankCityValue = (TextView)parentActivity.findViewById(R.id.beneficiaryBankCityValue);
		confirmBenBankCityValue.setText(tempbundle.getString("beneficiaryBankCityEditText"));


		confirmNoteValue = (TextView)parentActivity.findViewById(R.id.noteValue);
		confirmNoteValue.setText(tempbundle.getString("generatedcommentEditText"));

		confirmCommissionFeeValue = (TextView)parentActivity.findViewById(R.id.commisionfeeValue);
		// The commission is held by the base class and shown as a float with the RUR suffix.
		confirmCommissionFeeValue.setText(Float.toString(commission)+" RUR");



		initConfirmationLanguageElements();

	}

	/**
	 * A jóváhagyás oldal nyelvfüggő felirat beállítása.
	 */
	private void initConfirmationLanguageElements(){


		// Localized labels for the confirmation page.
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel, "mobilalkalmazas.ui.menu.transfers.intrabankTransfer");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_title_label, "mobilalkalmazas.ui.transfers.approvaldatatext");

		GUIUtil.setLabelTextTo(parentActivity, R.id.sourceAccountLabel, "jsp.ebpp.FORRAS_SZAMLASZAM");
		GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel, "jsp.atutalas.OSSZEG");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryAccountLabel, "jsp.transfer.BENEFICIARYSACCOUNTNUMBER");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryNameLabel, "jsp.atutalas.KEDVEZMENYEZETT_NEVE");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBicLabel, "jsp.transferinfo.bankbeneficiaryBIC");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBankAccountLabel, "jsp.transferinfo.bankbeneficiaryBankAccount");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBankNameLabel, "jsp.transferinfo.bankbeneficiaryBankName");
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryBankCityLabel, "jsp.transferinfo.bankbeneficiaryBankCity");
		GUIUtil.setLabelTextTo(parentActivity, R.id.noteLabel, "jsp.atutalas.KOZLEMENY");
		GUIUtil.setLabelTextTo(parentActivity, R.id.commisionfeeLabel, "jsp.transfer.commissionFee");


	}

	/**
	 * Builds a date picker that starts on today and keeps the selection between today and the same
	 * day one year later. When the user confirms, the button text is set and the narration is
	 * regenerated.
	 */
	@SuppressWarnings("deprecation")
	protected DatePickerDialog createDateDialog() {

		// the callback received when the user "sets" the Date in the
		// DatePickerDialog
		DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {

				// Formats the date as day, month and year separated by ". "; monthOfYear is
				// 0-based, so day 5 with monthOfYear 2 gives "05. 03. " followed by the year.
				String dateSelected = FormatUtil.toTwoDigits(dayOfMonth) + ". " + FormatUtil.toTwoDigits(monthOfYear + 1) + ". " + String.valueOf(year);

				fromDateButton.setText(dateSelected);
				generateComment();

			}
		};

		// get the current date
		Calendar c = Calendar.getInstance();
		// These values are captured by the dialog subclass and serve as the lower bound and the
		// basis of the upper bound.
		int currentYear = c.get(Calendar.YEAR);
		int currentMonth = c.get(Calendar.MONTH);
		int currentDay = c.get(Calendar.DAY_OF_MONTH);


		// create the new DatePickerDialog instance, limited to dates between today and one year ahead
		DatePickerDialog datePickerDialog = new DatePickerDialog(parentActivity, mDateSetListener, currentYear, currentMonth, currentDay) {
			// A non-lenient Calendar throws on an impossible day such as February 30, and the
			// exception is turned into false.
			boolean isValidDate(int year, int month, int day){
				boolean isValid = true;
				try {
					Calendar c =Calendar.getInstance();
					c.setLenient(false);
					c.set(year, month, day); 
					c.getTime();
				} catch(Exception e) {
					isValid = false;
				}
				return isValid;
			}
			@Override
			public void onDateChanged(
					DatePicker view, int year, int month, int day) {

				// year*372+month*31+day gives a key that grows with the date, because a month
				// never has more than 31 days and 12*31 = 372. For example, the key for month 1,
				// day 3 is 34, which is less than the key for month 2, day 1, which is 63.
				if(year*372+month*31+day<currentYear*372+currentMonth*31+currentDay){
					updateDate(currentYear, currentMonth, currentDay);
				}
				// A later date is clamped to one year from today; otherwise the day is lowered
				// until it exists in that month, so February 31 becomes 28, or 29 in a leap year.
				if(year*372+month*31+day>(currentYear+1)*372+currentMonth*31+currentDay){
					updateDate(currentYear+1, currentMonth, currentDay);
				}else{
					int newDay = day;
					while(!(isValidDate(year, month, newDay))&&newDay>1){
						newDay--;
					}
					if(day!=newDay){
						updateDate(year, month, newDay);
					}
				}
			}
		};

		return datePickerDialog;
	}



	/**
	 * Fills the form from positional values: 0 account, 1 name, 2 amount, 3 narration, 4 free
	 * text, 5 tax type, 6 tax percent, 7 contract number, 8 date, 9 reason, 10 beneficiary type,
	 * 11 BIC and 12 source account. Null stands for an empty form with both types set to "1".
	 */
	@Override
	protected void setFilloutFormTexts(String... params)  throws NullPointerException {



		if(params==null){
			String [] p =  {"","","","","","1","","","","","1","",""};
			params=p;
		}
		if(params[0]==null) params[0] = "";
		if(params[1]==null) params[1] = "";
		if(params[2]==null) params[2] = "";
		if(params[3]==null) params[3] = "";
		if(params[4]==null) params[4] = "";
		// The tax type and the beneficiary type default to "1", meaning no tax and natural person;
		// "2" selects with tax and legal person. Any other value leaves the radio buttons as they
		// are.
		if(params[5]==null||"".equals(params[5])) params[5] = "1";
		if(params[6]==null) params[6] = "";
		if(params[7]==null) params[7] = "";
		if(params[8]==null) params[8] = "";
		if(params[9]==null) params[9] = "";
		if(params[10]==null||"".equals(params[10])) params[10] = "1";


		beneficiaryAccountEditText.setText(params[0]);
		beneficiaryAccountEditText.moveCursorToEnd();
		// Reverses the replacement of characters that the stored name and free text went through.
		beneficiaryNameEditText.setText(QueryTransactionTask.putBackForbiddenCharacters(params[1]));
		beneficiaryNameEditText.moveCursorToEnd();
		amountEditText.setText(params[2]);
		amountEditText.moveCursorToEnd();
		generatedcommentEditText .setText(params[3]);
		plustexttoCommentEditText.setText(QueryTransactionTask.putBackForbiddenCharacters(params[4]));
		String taxType = params[5];
		if(taxType.compareTo("1")==0){
			notaxradioButton.setChecked(true);
			taxEditText.setFocusable(false);
			taxEditText.setEnabled(false);
		}else if(taxType.compareTo("2")==0){
			withtaxradioButton.setChecked(true);
			taxEditText.setFocusable(true);
			taxEditText.setFocusableInTouchMode(true);
			taxEditText.setEnabled(true);
		}
		taxEditText.setText(params[6]);
		contractnumberEditText.setText(params[7]);
		fromDateButton.setText(params[8]);
		forEditText.setText(params[9]);
		String benType = params[10];
		if(benType.compareTo("1")==0){
			naturalpersonRadioButton.setChecked(true);
			if(StartupActivity.isMobile) {
				hideableRow0.setVisibility(View.GONE);
				hideableRow1.setVisibility(View.GONE);
				hideableRow3.setVisibility(View.GONE);
				hideableRow4.setVisibility(View.GONE);
			}else{
				tablethideableRow0.setVisibility(View.GONE);
				tablethideableRow1.setVisibility(View.GONE);
				tablethideableRow3.setVisibility(View.GONE);
			}
			hideableRow2.setVisibility(View.GONE);
			GUIUtil.setLabelTextTo(parentActivity, R.id.plustexttocommentWarnText, "mobilalkalmazas.ui.domesticTransfer.warn1note");
		}else if(benType.compareTo("2")==0){
			legalpersonRadioButton.setChecked(true);
			if(StartupActivity.isMobile) {
				hideableRow0.setVisibility(View.VISIBLE);
				hideableRow1.setVisibility(View.VISIBLE);
				hideableRow3.setVisibility(View.VISIBLE);
				hideableRow4.setVisibility(View.VISIBLE);
			}else{
				tablethideableRow0.setVisibility(View.VISIBLE);
				tablethideableRow1.setVisibility(View.VISIBLE);
				tablethideableRow3.setVisibility(View.VISIBLE);
			}
			hideableRow2.setVisibility(View.VISIBLE);
			GUIUtil.setLabelTextTo(parentActivity, R.id.plustexttocommentWarnText, "mobilalkalmazas.ui.domesticTransfer.warn2note");
		}
		// Indexes 11 and 12 get no default, so a null value keeps the current bank or account
		// selection. Index 12 is read only when the array has at least 13 entries.
		if(params[11]!=null){
			setBankSpinnerByBic(params[11]);
		}

		if(params.length>=13&&params[12]!=null){
			GUIUtil.setSelectedAccountSpinner(params[12],parentActivity);
		}

		// Regenerating here overwrites the narration set from params[3] with one built from the
		// fields just filled.
		generateComment();

	}

	/**
	 * Supplies the intra-bank template list used by the base class's template spinner.
	 */
	@Override
	protected List<? extends TemplateAncestor> getTemplates(Templates t) {
		return t.getIntraBankTransferTemplates();
	}

	@Override
	protected AdapterView.OnItemSelectedListener getFormSpinnerListener(final List<? extends TemplateAncestor> list) {
		return  new AdapterView.OnItemSelectedListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {
				if(index > 0){
					final List<IntraBankTransferTemplate> transferTemplates = (List<IntraBankTransferTemplate>)list;
					final IntraBankTransferTemplate template = transferTemplates.get(index-1);

					final String beneficiaryAccount= template.getAccountNumber();
					final String amount=template.getAmount();
					final String beneficiaryName=template.getBeneficiaryName();
					final String beneficiaryBic=template.getBik();
					final String comment=template.getComment1();
					final String comment2=template.getComment2();
					final String taxType = template.getNarrVat();
					final String tax = template.getNarrVatPercent();
					final String contractnumber = template.getNarrAccno();
					final String fromDate = template.getNarrDate();
					final String forText = template.getNarrReason();
					final String bentype = template.getBenefType();
					setFilloutFormTexts(beneficiaryAccount,beneficiaryName,amount,comment,comment2,taxType,tax,contractnumber,fromDate,forText,bentype,beneficiaryBic,template.getInitialAccountNumber());

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};
	}//bank listboxbol valasszt manualisan

	/**
	 * Finds the first branch with the given BIC and selects the spinner item with the same name.
	 * An unknown BIC selects the prompt at position 0. A known BIC with no matching item changes
	 * nothing.
	 */
	public void setBankSpinnerByBic(String bic){
		BranchEntity bank = null;
		for (BranchEntity branch :branches) {
			if(branch.getBic().compareTo(bic)==0){
				bank=branch;
				break;
			}
		}
		if(bank!=null){
			for (int i = 0; i < banklistSpinner.getAdapter().getCount(); i++) {
				if(banklistSpinner.getAdapter().getItem(i).toString().compareTo(bank.getName())==0){
					banklistSpinner.setSelection(i);
					targetBank = bank;
					return;
				}
			}
		}else{
			banklistSpinner.setSelection(0);
		}
	}

	/**
	 * Stores the form in the shared bundle before building the request, so the confirmation step
	 * can show the same values. Without a selected branch the BIC is sent as an empty string.
	 */
	@Override
	protected InputAncestorWithMobilToken fetchTransferData() {
		saveToBundle(tempbundle);
		return new Input_029INTERNAL(targetBank != null ? targetBank.getBic():"",amountEditText.getText().toString(),beneficiaryAccountEditText.getText().toString(),beneficiaryNameEditText.getText().toString(),generatedcommentEditText.getText().toString(),
				StartupActivity.selectedAccount.getAccountNumber(),naturalpersonRadioButton.isChecked(),contractnumberEditText.getText().toString(),fromDateButton.getText().toString(),
				forEditText.getText().toString(),notaxradioButton.isChecked(),taxEditText.getText().toString(),plustexttoCommentEditText.getText().toString(),getNeededBalance(StartupActivity.selectedAccount));
	}


	/**
	 * Writes only while the form is shown; on later steps the bundle keeps the values from step
	 * one. Types are saved as "1"/"2" strings and the amount in its two-decimal form, both
	 * matching what setFilloutFormTexts reads back.
	 */
	private void saveToBundle(Bundle bundle) {
		if (actStep == 1) {
			bundle.putString("beneficiaryAccountEditText", beneficiaryAccountEditText.getText().toString());
			bundle.putString("beneficiaryNameEditText", beneficiaryNameEditText.getText().toString());
			bundle.putString("amountEditText", FormatUtil.formatTransferAmountToTwoDigits(amountEditText.getText().toString()));
			bundle.putString("generatedcommentEditText", generatedcommentEditText.getText().toString());
			bundle.putString("plustexttoCommentEditText", plustexttoCommentEditText.getText().toString());
			bundle.putString("taxType",notaxradioButton.isChecked()?"1":"2" );
			bundle.putString("taxEditText", taxEditText.getText().toString());
			bundle.putString("contractnumberEditText",contractnumberEditText.getText().toString());
			bundle.putString("fromDateButton", fromDateButton.getText().toString());
			bundle.putString("forEditText", forEditText.getText().toString());
			bundle.putString("beneficiaryType", naturalpersonRadioButton.isChecked()?"1":"2");
			if ( targetBank != null) {
				bundle.putString("beneficiaryBic",  targetBank.getBic());
				bundle.putString("beneficiaryBankNameEditText",  targetBank.getName());
				bundle.putString("beneficiaryBankAccountEditText",  targetBank.getAccountNumber());
				bundle.putString("beneficiaryBankCityEditText",  targetBank.getCity());
			}else{
				bundle.putString("beneficiaryBic",  "");
				bundle.putString("beneficiaryBankNameEditText",  "");
				bundle.putString("beneficiaryBankAccountEditText", "");
				bundle.putString("beneficiaryBankCityEditText",  "");
			}
			bundle.putString("sourceAccount", StartupActivity.selectedAccount.getAccountNumber());
		}
	}

	/**
	 * Feeds the saved keys back in setFilloutFormTexts' positional order; only step one has a form
	 * to refill.
	 */
	private void restoreFromBundle(Bundle bundle) {
		if (actStep == 1) {
			setFilloutFormTexts(bundle.getString("beneficiaryAccountEditText"),bundle.getString("beneficiaryNameEditText"),bundle.getString("amountEditText")
					,bundle.getString("generatedcommentEditText"),bundle.getString("plustexttoCommentEditText"),bundle.getString("taxType"),bundle.getString("taxEditText")
					,bundle.getString("contractnumberEditText"),bundle.getString("fromDateButton"),bundle.getString("forEditText"),bundle.getString("beneficiaryType")
					,bundle.getString("beneficiaryBic"),bundle.getString("sourceAccount"));
		}
	}

	/**
	 * Adds the commission and the language code to the request, which fetchTransferData builds and
	 * the base class passes here, before the intra-bank call.
	 */
	@Override
	public OutputAncestor call_WebService(InputAncestorWithMobilToken input) {

		Input_029INTERNAL extTransferdata = (Input_029INTERNAL) input;
		extTransferdata.setIsCommission(String.valueOf(commission));
		extTransferdata.setAllOther(Constants.LANGUAGE_TO_MW.get(LanguageProperties.instance().getLanguage(parentActivity)));
		return OTPCommunicationFactory.communicationInstance().call_029INTRABANK(extTransferdata);
	}

	/**
	 * Passes a null map for every field key, with the same row, error row and message ids that
	 * displayErrorRows uses.
	 */
	@Override
	public void hideErrorRows() {
		final Map<String, String> dummy = null;
		displayErrorInsideInputTable(dummy, "isTransferAmount", R.id.amountRow, R.id.amountErrorRow, R.id.amountError);
		displayErrorInsideInputTable(dummy, "isGranteeName", R.id.beneficiaryNameRow, R.id.beneficiaryNameErrorRow, R.id.beneficiaryNameError);
		displayErrorInsideInputTable(dummy, "isNarration1", R.id.commentRow, R.id.commentErrorRow, R.id.commentError);
		displayErrorInsideInputTable(dummy, "isTargetAccount",R.id.beneficiaryAccountRow, R.id.beneficiaryAccountErrorRow, R.id.beneficiaryAccountError);
		displayErrorInsideInputTable(dummy, "isBik", R.id.beneficiaryBankRow, R.id.beneficiaryBankErrorRow, R.id.beneficiaryBankError);
		displayErrorInsideInputTable(dummy, "isNarrAccNo", R.id.plusrow0, R.id.plusErrorRow0, R.id.plusError0);
		displayErrorInsideInputTable(dummy, "isDate", R.id.plusrow1, R.id.plusErrorRow1, R.id.plusError1);
		displayErrorInsideInputTable(dummy, "isNarrationReason", R.id.plusrow2, R.id.plusErrorRow2, R.id.plusError2);
		displayErrorInsideInputTable(dummy, "isNarrVatPercent", R.id.plusrow4, R.id.plusErrorRow4, R.id.plusError4);
		displayErrorInsideInputTable(dummy, "isNarration2", R.id.plustexttocommentRow0, R.id.plustexttocommentErrorRow0, R.id.plustexttocommentError0);

	}

	@Override
	public void displayErrorRows(Map<String,String> errors) {
		displayErrorInsideInputTable(errors, "isTransferAmount", R.id.amountRow, R.id.amountErrorRow, R.id.amountError);
		displayErrorInsideInputTable(errors, "isGranteeName", R.id.beneficiaryNameRow, R.id.beneficiaryNameErrorRow, R.id.beneficiaryNameError);
		displayErrorInsideInputTable(errors, "isNarration1", R.id.commentRow, R.id.commentErrorRow, R.id.commentError);
		displayErrorInsideInputTable(errors, "isTargetAccount",R.id.beneficiaryAccountRow, R.id.beneficiaryAccountErrorRow, R.id.beneficiaryAccountError);
		displayErrorInsideInputTable(errors, "isBik", R.id.beneficiaryBankRow, R.id.beneficiaryBankErrorRow, R.id.beneficiaryBankError);
		displayErrorInsideInputTable(errors, "isNarrAccNo", R.id.plusrow0, R.id.plusErrorRow0, R.id.plusError0);
		displayErrorInsideInputTable(errors, "isDate", R.id.plusrow1, R.id.plusErrorRow1, R.id.plusError1);
		displayErrorInsideInputTable(errors, "isNarrationReason", R.id.plusrow2, R.id.plusErrorRow2, R.id.plusError2);
		displayErrorInsideInputTable(errors, "isNarrVatPercent", R.id.plusrow4, R.id.plusErrorRow4, R.id.plusError4);
		displayErrorInsideInputTable(errors, "isNarration2", R.id.plustexttocommentRow0, R.id.plustexttocommentErrorRow0, R.id.plustexttocommentError0);

		// The source account error has no row in this table, so it is shown as an alert.
		String initialAccountError = errors.get("isInitialAccount");
		if(initialAccountError!=null&&initialAccountError.length()>0){
			GUIUtil.showAlert(parentActivity, initialAccountError);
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


	/**
	 * Returns true if any condition holds: the account is a loan item, is blocked for debit, is
	 * not in RUR, its construction code passes the base class's mbean check, or its needed balance
	 * is null or negative. The null test comes before the negative test, so the unboxing in the
	 * last test never meets null.
	 */
	@Override
	protected boolean checkAccountPrivileges(Account acc) {
		return acc instanceof LoanItem
		||acc.isBlockedForDebit()
		||acc.getCurrency().compareTo("RUR")!=0
		||mbeanCheck(acc.getKonstrukciokodszla())
		||getNeededBalance(acc)==null
		||getNeededBalance(acc)<0;
	}

	/**
	 * Keys that the base class uses for the limit and construction-code checks of this transfer
	 * type.
	 */
	@Override
	protected String getLimitMbeanValueString() {
		return "INTRABANK";
	}

	@Override
	protected String getMbeanValueString() {
		return "disallowedINTRABANKwithConstruction";
	}

	@Override
	public void onAccountChange(Account selectedAccount) {
	}

	/**
	 * Starts the beneficiary check in the background; CheckBeneficiaryTask reports back through
	 * beneficiaryChecked or beneficiaryNotValid. A branch must be selected, because its BIC is
	 * read here.
	 */
	@Override
	public void checkSpecificValidation() {
		CheckBeneficiaryTask beneficiarytask = new CheckBeneficiaryTask(parentActivity, this);
		beneficiarytask.execute(new Input_CHECKBENEFICIARY(targetBank.getBic(),amountEditText.getText().toString(),beneficiaryAccountEditText.getText().toString(),beneficiaryNameEditText.getText().toString(),generatedcommentEditText.getText().toString(),getNeededBalance(StartupActivity.selectedAccount)));

	}

	/**
	 * Shows a localized message with an "ok" button that only closes the dialog.
	 */
	public void beneficiaryNotValid(){
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setMessage(GUIUtil.getValue("mw.CGERROR", "The target bank account could not be validated."))
		.setNegativeButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();

			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * A positive check starts the commission query for the same amount, account and BIC. A
	 * negative one only hides the progress bar.
	 */
	@Override
	public  void beneficiaryChecked(boolean result) {
		if(result){
			GetInternalCommissionTask commissiontask = new GetInternalCommissionTask(parentActivity, this);
			commissiontask.execute(new Input_GETCOMMISSIONFORINTERNALTRANSFER(amountEditText.getText().toString(),beneficiaryAccountEditText.getText().toString(),targetBank.getBic(),getNeededBalance(StartupActivity.selectedAccount)));
		}else{
			GUIUtil.hideProgressBar();
		}
	}

	@Override
	public String getProcedure() {
		return "029INTERNAL";
	}

	/**
	 * Reads the fields of a repeated transaction from the server-style keys and returns them in
	 * the positional order of setFilloutFormTexts.
	 */
	@Override
	public String[] fromBundle(Bundle bundle) {
		String [] fields = {
				bundle.getString("ACCOUNTNUMBER"),bundle.getString("BENEFNAME"),bundle.getString("AMOUNT"),
				bundle.getString("COMMENT1"),bundle.getString("COMMENT2"),bundle.getString("NARR_VAT"),bundle.getString("NARR_VATPERCENT"),
				bundle.getString("NARR_ACCNO"),bundle.getString("NARR_DATE"),bundle.getString("NARR_REASON"),bundle.getString("BENEFTYPE"),
				bundle.getString("BENEFBIC"),bundle.getString("SMS_INITIALACCOUNT")
		};
		return fields;
	}

}
