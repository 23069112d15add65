/*
 * Runs a three-step domestic rouble transfer screen: a fill-out form, a confirmation view and a
 * result view. Each step has its own layout, chosen from actStep, and its own init method that
 * fills it. The step-one form is written into the page bundle before the transfer input is built,
 * and the confirmation view reads it back from that bundle. Form values travel as an 18-slot
 * String array, filled from defaults, templates, a repeated transaction or a saved bundle. Every
 * change to the beneficiary type, tax, contract or narration fields rebuilds the generated
 * comment. Bank details come from a branch list that is loaded once and then searched in a dialog.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_029EXTERNAL;
import hu.galneto.otpdirektru.communication.input.Input_GETBRANCHBIK;
import hu.galneto.otpdirektru.communication.input.Input_GETCOMMISSIONFOREXTERNALTRANSFER;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.DomesticRURTransferTemplate;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DomesticRURTransferProperties extends ThreeStepProperties implements BranchesObserver, FormFieldsWrapper {
	// fill out
	LinkedEdittext beneficiaryNameEditText,beneficiaryInnEditText,beneficiaryAccountEditText,beneficiaryBicEditText,generatedcommentEditText,
		beneficiaryBankNameEditText,beneficiaryBankAccountEditText,beneficiaryBankCityEditText;
	TextView beneficiaryNameLabel;
	AmountEditText amountEditText;
	RadioButton notaxradioButton,withtaxradioButton,naturalpersonRadioButton,legalpersonRadioButton;
	/**
	 * The mobile layout binds hideableRow0/1/3 and hideableRow4, and the tablet layout binds the
	 * tablethideableRow fields. Only one of the two sets is bound, so the other set stays null.
	 * Because of this, every visibility toggle must branch on StartupActivity.isMobile.
	 */
	LinearLayout hideableRow2,tablethideableRow0,tablethideableRow1,tablethideableRow3;
	TableRow hideableRow0,hideableRow1,hideableRow3;
	LinearLayout hideableRow4;
	CommentGenerateLinkedEditText taxEditText,contractnumberEditText,plustexttoCommentEditText,forEditText;
	/**
	 * A new dialog is built on each click of fromDateButton, so the "today" limit is read again
	 * every time.
	 */
	DatePickerDialog datePicker;
	Button fromDateButton;
	TextView plusTexttoCommentWarn;
	/** Contains the selectable contracts for legal person beneficiaries */
	private RadioGroup mContractGroup;
	/** Label of the transfer type selection for legal person beneficiaries */
	private TextView mTransferTypeLabel;
	/** The "without contract" option of mContractGroup */
	private RadioButton mWithoutContractRadio;

	// bic search
	private Dialog searchBranchDialog;
	private Button searchButton;
	/**
	 * Stays null until branchesReady runs. searchForBranch and setBankInfosByBic both read it.
	 */
	private ArrayList<BranchEntity> branches;
	
	// confirm
	TextView confirmSourceValue,confirmAmountValue,confirmBennAccountValue,confirmBenNameValue,confirmBenInnValue,confirmBenBicValue,
		confirmBenBankNameValue,confirmBenBankAccountValue,confirmBenBankCityValue,confirmNoteValue,confirmCommissionFeeValue;

	/**
	 * This is the page's activity bundle. It carries "actstep", the keys of a repeated
	 * transaction, and the step-one values written by saveToBundle, which initConfirmationGUI
	 * reads.
	 */
	Bundle tempbundle;
	Input_029EXTERNAL transferData;
	
	/**
	 * Kept as a field so setFilloutFormTexts can call it directly. setChecked on a radio that is
	 * already checked does not fire the listener.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedListener;

	/**
	 * Opening from the menu, or on a phone, always starts at the step-one layout. Otherwise the
	 * step stored under "actstep" is resumed (default 1), and step() picks its layout.
	 */
	public DomesticRURTransferProperties(Activity _parent, BasePage _bp,
			boolean fromMenu) {
		parentActivity = _parent;
		page = _bp;
		tempbundle = page.getActivity_bundle();
		if (fromMenu || StartupActivity.isMobile) {
			resourceId = R.layout.domestic_rurtransfer1;
			actStep = 1;
		} else {
			int step = tempbundle.getInt("actstep", 1);
			actStep = step;
			step();
		}
	}

	@Override
	protected void step() {
		// Maps actStep 1, 2 and 3 to the three layouts. Any other value leaves resourceId as it
		// was.
		switch (actStep) {
		case 1:
			resourceId = R.layout.domestic_rurtransfer1;
			break;
		case 2:
			resourceId = R.layout.domestic_rurtransfer2;
			break;
		case 3:
			resourceId = R.layout.domestic_rurtransfer3;
			break;
		default:
			break;
		}
	}

	@Override
	public void initFillOutFormGUI() {
		// All views are bound first because the listeners below use them. The branch list is
		// requested before the form is prefilled. Values are filled in last, so that every later
		// generateComment call sees the views that are already bound.
		beneficiaryNameEditText = (LinkedEdittext) parentActivity.findViewById(R.id.beneficiaryNameEditText);
		beneficiaryNameLabel = (TextView) parentActivity.findViewById(R.id.beneficiaryNameLabel);
		plusTexttoCommentWarn = (TextView) parentActivity.findViewById(R.id.plustexttocommentWarnText);
		amountEditText = (AmountEditText) parentActivity.findViewById(R.id.amountEditText);
		beneficiaryInnEditText = (LinkedEdittext) parentActivity.findViewById(R.id.beneficiaryInnEditText);
		beneficiaryAccountEditText = (LinkedEdittext) parentActivity.findViewById(R.id.beneficiaryAccountEditText);
		beneficiaryBicEditText = (LinkedEdittext) parentActivity.findViewById(R.id.beneficiaryBicEditText);
		generatedcommentEditText = (LinkedEdittext) parentActivity.findViewById(R.id.commentEditText);
		plustexttoCommentEditText = (CommentGenerateLinkedEditText) parentActivity.findViewById(R.id.plustexttocommentEditText);
		beneficiaryBankNameEditText = (LinkedEdittext) parentActivity.findViewById(R.id.beneficiarybankNameEditText);
		beneficiaryBankAccountEditText = (LinkedEdittext) parentActivity.findViewById(R.id.beneficiarybankAccountEditText);
		beneficiaryBankCityEditText = (LinkedEdittext) parentActivity.findViewById(R.id.beneficiarybankCityEditText);
		legalpersonRadioButton = (RadioButton) parentActivity.findViewById(R.id.legalpersonRadioButton);
		naturalpersonRadioButton = (RadioButton) parentActivity.findViewById(R.id.naturalpersonRadioButton);
		// On a tablet, tablethideableRow3 is bound to plusrow4, and plusrow3 gets no field at all.
		if (StartupActivity.isMobile) {
			hideableRow0 = (TableRow) parentActivity.findViewById(R.id.plusrow0);
			hideableRow1 = (TableRow) parentActivity.findViewById(R.id.plusrow1);
			hideableRow3 = (TableRow) parentActivity.findViewById(R.id.plusrow3);
			hideableRow4 = (LinearLayout) parentActivity.findViewById(R.id.plusrow4);
		} else {
			tablethideableRow0 = (LinearLayout) parentActivity
					.findViewById(R.id.plusrow0);
			tablethideableRow1 = (LinearLayout) parentActivity
					.findViewById(R.id.plusrow1);
			tablethideableRow3 = (LinearLayout) parentActivity
					.findViewById(R.id.plusrow4);
		}

		RadioButton withContract = (RadioButton) parentActivity
				.findViewById(R.id.withContractRadioButton);
		withContract.setText(GUIUtil.getValue(
				"mobilalkalmazas.domesticTransfer.withContract",
				"With Contract"));
		mContractGroup = (RadioGroup) parentActivity
				.findViewById(R.id.contractRadioGroup);
		// The contract choice and its label are shown only when the legal-person radio is already
		// checked at bind time.
		mContractGroup.setVisibility(legalpersonRadioButton.isChecked()
				? View.VISIBLE : View.GONE);

		mTransferTypeLabel = (TextView) parentActivity
				.findViewById(R.id.transferTypeLabel);
		mTransferTypeLabel.setText(GUIUtil.getValue(
				"mobilalkalmazas.domesticTransfer.transferType", "Transfer Type"));
		mTransferTypeLabel.setVisibility(legalpersonRadioButton.isChecked()
				? View.VISIBLE : View.GONE);

		mWithoutContractRadio = (RadioButton) parentActivity
				.findViewById(R.id.withoutContractRadioButton);
		mWithoutContractRadio.setText(GUIUtil.getValue(
				"mobilalkalmazas.domesticTransfer.withoutContract",
				"Without Contract"));
		
		// When "without contract" becomes checked, the contract-number row (plusrow0) and the date
		// row (plusrow1) are hidden. When it becomes unchecked, they are shown again. Stale errors
		// for those two rows are cleared. The comment is regenerated because the narration
		// template key depends on the contract mode.
		mCheckedListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (StartupActivity.isMobile) {
					hideableRow0.setVisibility(isChecked ? View.GONE : View.VISIBLE);
					hideableRow1.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				} else {
					tablethideableRow0.setVisibility(isChecked ? View.GONE : View.VISIBLE);
					tablethideableRow1.setVisibility(isChecked ? View.GONE : View.VISIBLE);
				}
				// Hide the possibly displayed error messages related to
				// the form fields the user can't input now.
				displayErrorInsideInputTable(null ,"isNarrAccNo", R.id.plusrow0, R.id.plusErrorRow0, R.id.plusError0);
				displayErrorInsideInputTable(null, "isDate", R.id.plusrow1, R.id.plusErrorRow1, R.id.plusError1);
				generateComment();
			}
		};

		// Only the "without contract" radio has a listener. Picking "with contract" still reaches
		// it, through the uncheck event with isChecked false.
		mWithoutContractRadio.setOnCheckedChangeListener(mCheckedListener);

		hideableRow2 = (LinearLayout) parentActivity
				.findViewById(R.id.plusrow2);
		contractnumberEditText = (CommentGenerateLinkedEditText) parentActivity
				.findViewById(R.id.contractnumberEditText);
		fromDateButton = (Button) parentActivity
				.findViewById(R.id.fromDateButton);
		forEditText = (CommentGenerateLinkedEditText) parentActivity
				.findViewById(R.id.forEditText);
		notaxradioButton = (RadioButton) parentActivity
				.findViewById(R.id.noTaxRadioButton);
		withtaxradioButton = (RadioButton) parentActivity
				.findViewById(R.id.withTaxRadioButton);
		taxEditText = (CommentGenerateLinkedEditText) parentActivity
				.findViewById(R.id.taxEditText);

		// disable autopop for all edittext who need it..
		beneficiaryNameEditText.disableKeyboardAutoPopup();
		// Each field has auto popup disabled here. The same calls are repeated after the form is
		// filled.
		beneficiaryInnEditText.disableKeyboardAutoPopup();
		beneficiaryAccountEditText.disableKeyboardAutoPopup();
		beneficiaryBicEditText.disableKeyboardAutoPopup();
		plustexttoCommentEditText.disableKeyboardAutoPopup();
		amountEditText.disableKeyboardAutoPopup();
		taxEditText.disableKeyboardAutoPopup();
		contractnumberEditText.disableKeyboardAutoPopup();
		forEditText.disableKeyboardAutoPopup();
		beneficiaryBankNameEditText.disableKeyboardAutoPopup();
		beneficiaryBankAccountEditText.disableKeyboardAutoPopup();
		beneficiaryBankCityEditText.disableKeyboardAutoPopup();

		// setThreeStep to those edittext who need it..
		amountEditText.setThreeStep(this);
		// These five fields also get this object through setMaxLengthAndNextEditText(..., this)
		// further down, which lets typing in them regenerate the comment.
		plustexttoCommentEditText.setThreeStep(this);
		contractnumberEditText.setThreeStep(this);
		forEditText.setThreeStep(this);
		taxEditText.setThreeStep(this);

		fromDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// createDateDialog builds a fresh dialog capped at the current day.
				datePicker = createDateDialog();
				datePicker.show();
			}
		});

		// The tax text is kept but disabled. generateComment then picks a NOVAT template, so the
		// percentage is not used.
		notaxradioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disable the tax edittext when no tax is selected
				taxEditText.setFocusable(false);
				// Clicking "no tax" triggers this block.
				taxEditText.setEnabled(false);
				generateComment();
			}
		});

		// setFocusableInTouchMode(true) is called explicitly because the earlier
		// setFocusable(false) also cleared touch-mode focusability.
		withtaxradioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Enable the tax edittext again
				taxEditText.setFocusable(true);
				taxEditText.setFocusableInTouchMode(true);
				taxEditText.setEnabled(true);
				generateComment();
			}
		});

		// A natural-person beneficiary needs none of the legal-only rows. This hides the contract,
		// date, tax and purpose rows and the contract choice, and clears their errors through
		// hideErrorRows. The warning and INN labels are switched to the natural-person variants.
		naturalpersonRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StartupActivity.isMobile) {
					hideableRow0.setVisibility(View.GONE);
					hideableRow1.setVisibility(View.GONE);
					hideableRow3.setVisibility(View.GONE);
					hideableRow4.setVisibility(View.GONE);
				} else {
					tablethideableRow0.setVisibility(View.GONE);
					tablethideableRow1.setVisibility(View.GONE);
					tablethideableRow3.setVisibility(View.GONE);
				}
				mContractGroup.setVisibility(View.GONE);
				// Hide the transfer type label
				mTransferTypeLabel.setVisibility(View.GONE);
				// Hide the possibly displayed error messages related to
				// the form fields the user can't input now.
				hideErrorRows();
				// plusrow2 is a single LinearLayout that is shared by both layouts, so it is
				// toggled outside the isMobile branch.
				hideableRow2.setVisibility(View.GONE);
				GUIUtil.setLabelTextTo(parentActivity,
						R.id.plustexttocommentWarnText,
						"mobilalkalmazas.ui.domesticTransfer.warn1note");
				GUIUtil.setLabelTextTo(parentActivity,
						R.id.beneficiaryInnLabel,
						"jsp.transferinfo.bankbeneficiaryINN");
				// Focus moves to the legal-person radio only when that radio can take focus in
				// touch mode.
				if (legalpersonRadioButton.isFocusableInTouchMode())
					legalpersonRadioButton.requestFocus();
				generateComment();
			}
		});

		// This mirrors the natural-person handler. The contract-number and date rows come back
		// only when "without contract" is not checked, which matches what mCheckedListener would
		// show.
		legalpersonRadioButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StartupActivity.isMobile) {
					// This check keeps the rows in line with the current contract mode instead of
					// showing them unconditionally.
					if (!mWithoutContractRadio.isChecked()) {
						hideableRow0.setVisibility(View.VISIBLE);
						hideableRow1.setVisibility(View.VISIBLE);
					}
					hideableRow3.setVisibility(View.VISIBLE);
					hideableRow4.setVisibility(View.VISIBLE);
				} else {
					if (!mWithoutContractRadio.isChecked()) {
						tablethideableRow0.setVisibility(View.VISIBLE);
						tablethideableRow1.setVisibility(View.VISIBLE);
					}
					tablethideableRow3.setVisibility(View.VISIBLE);
				}
				mContractGroup.setVisibility(View.VISIBLE);
				// Show the transfer type label
				mTransferTypeLabel.setVisibility(View.VISIBLE);
				hideableRow2.setVisibility(View.VISIBLE);
				GUIUtil.setLabelTextTo(parentActivity,
						R.id.plustexttocommentWarnText,
						"mobilalkalmazas.ui.domesticTransfer.warn2note");
				GUIUtil.setLabelTextTo(parentActivity,
						R.id.beneficiaryInnLabel,
						"jsp.transferinfo.bankbeneficiaryINN", true);
				if (legalpersonRadioButton.isFocusableInTouchMode())                       
					legalpersonRadioButton.requestFocus();
				generateComment();
			}
		});
		
		// If no branch list is cached yet, an async task fetches one and calls branchesReady
		// through BranchesObserver when it completes. Otherwise branchesReady runs right away, on
		// this thread.
		if (!ResourceUtil.isBranchListSaved()) {
			GetBranchesTask getbranchestask = new GetBranchesTask(parentActivity, this);
			getbranchestask.execute(new Input_GETBRANCHBIK[] { new Input_GETBRANCHBIK() });
		} else {
			branchesReady();
		}
		
		// The linked edits must be set up before the form is filled. Their max-length and
		// next-field chain, and the legal-person check inside initLinkedTextEdits, are read at
		// this point.
		initLinkedTextEdits();
		initFillOutFormLanguageElements();
		initFormSpinner();

		// The inherited modify flag decides the source of the form values. Without it, the form is
		// prefilled from a repeated transaction or from blank defaults. With it, the values saved
		// by saveToBundle are restored.
		if (!modify) {
			if (tempbundle.getBoolean("repeat_transaction")) {
				setFilloutFormTexts(fromBundle(tempbundle));
				// The bank name, account and city are looked up by BIC. While the branch task is
				// still running, branches is null, and this call returns without filling them.
				setBankInfosByBic(tempbundle.getString("BENEFBIC"));
			} else {
				// Passing null makes setFilloutFormTexts use its built-in default array.
				setFilloutFormTexts((String[])null);
			}
		} else {
			restoreFromBundle(tempbundle);
		}

		// Refreshes the source-account choice after the form is filled. setFilloutFormTexts may
		// have selected an account from slot 16.
		updateSourceAccounts();

		/*
		 * Disable the keyboard auto popup again and hide the keyboard for
		 * every input, then focus the first edittext.
		 */
		beneficiaryInnEditText.disableKeyboardAutoPopup();
		beneficiaryAccountEditText.disableKeyboardAutoPopup();
		beneficiaryBankNameEditText.disableKeyboardAutoPopup();
		beneficiaryBankAccountEditText.disableKeyboardAutoPopup();
		beneficiaryBankCityEditText.disableKeyboardAutoPopup();

		plustexttoCommentEditText.disableKeyboardAutoPopup();
		contractnumberEditText.disableKeyboardAutoPopup();
		forEditText.disableKeyboardAutoPopup();
		taxEditText.disableKeyboardAutoPopup();
		amountEditText.disableKeyboardAutoPopup();
		beneficiaryBicEditText.disableKeyboardAutoPopup();

		// Each field's keyboard is hidden one by one, after the prefill above.
		beneficiaryInnEditText.hideSoftKeyboard();
		beneficiaryAccountEditText.hideSoftKeyboard();
		beneficiaryBankNameEditText.hideSoftKeyboard();
		beneficiaryBankAccountEditText.hideSoftKeyboard();
		beneficiaryBankCityEditText.hideSoftKeyboard();

		plustexttoCommentEditText.hideSoftKeyboard();
		contractnumberEditText.hideSoftKeyboard();
		forEditText.hideSoftKeyboard();
		taxEditText.hideSoftKeyboard();
		amountEditText.hideSoftKeyboard();
		beneficiaryBicEditText.hideSoftKeyboard();

		// The name field is handled last, so the form ends with it focused and with no keyboard
		// shown.
		beneficiaryNameEditText.requestFocus();
		beneficiaryNameEditText.disableKeyboardAutoPopup();
		beneficiaryNameEditText.hideSoftKeyboard();
	}

	/**
	 * Builds the chain name (40) → INN (12) → account (20) → BIC (9) → amount (16). When a field
	 * reaches its maximum length, focus moves to the next field in the chain.
	 */
	private void initLinkedTextEdits() {
		/*
		 * Set maxLength for LinkedEdittext s, which cause the focus move to the
		 * next textEdit, when entered maxcharacter..
		 */
		beneficiaryNameEditText.setMaxLengthAndNextEditText(
				40,
				beneficiaryInnEditText);
		beneficiaryInnEditText.setMaxLengthAndNextEditText(
				12,
				beneficiaryAccountEditText);
		beneficiaryAccountEditText.setMaxLengthAndNextEditText(
				20, beneficiaryBicEditText);
		beneficiaryBicEditText
				.setMaxLengthAndNextEditText(
						9,
						amountEditText);

		// the comment is regenerated while typing
		plustexttoCommentEditText.setMaxLengthAndNextEditText(
				1000, null, this);

		// The amount's next field is chosen only once, from the beneficiary type at init time.
		// Clicking a beneficiary radio later does not change this link.
		if (!legalpersonRadioButton.isChecked())
			amountEditText.setMaxLengthAndNextEditText(
					16, plustexttoCommentEditText,
					this);
		else
			amountEditText.setMaxLengthAndNextEditText(
					16, contractnumberEditText,
					this);
		// setFilters replaces the view's whole InputFilter array with this single
		// DecimalDigitsInputFilter(16, 2).
		amountEditText
				.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(
						16, 2) });
		/*
		 * Tax percentage: max length 2, no next field
		 */
		taxEditText.setMaxLengthAndNextEditText(
				2, null, this);

		// The contract number has no next field, and the purpose field leads into it.
		contractnumberEditText
				.setMaxLengthAndNextEditText(1000, null, this);
		forEditText
				.setMaxLengthAndNextEditText(1000, contractnumberEditText, this);

		// doesn't need entering, generated
		generatedcommentEditText
				.setMaxLengthAndNextEditText(1000, null);
		// The bank fields and the generated comment get a length but no next field, and no comment
		// regeneration.
		beneficiaryBankNameEditText
				.setMaxLengthAndNextEditText(1000, null);
		beneficiaryBankAccountEditText
				.setMaxLengthAndNextEditText(1000, null);
		beneficiaryBankCityEditText
				.setMaxLengthAndNextEditText(1000 , null);
	}

	/**
	 * Generates the comment from the form fields
	 */
	@Override
	public void generateComment() {
		
		// A natural person's comment is the localized note prefix, a space, and the free text.
		// With empty free text it ends in a single space.
		if (naturalpersonRadioButton.isChecked()) {
			
			generatedcommentEditText.setText(
					GUIUtil.getValue("mobilalkalmazas.ui.transfers.confirmnotetext", "")
					+ " "
					+ plustexttoCommentEditText.getText().toString());
		}
		
		else {
			// For a legal person, a narration template is picked from four keys, combining tax
			// versus no tax with and without contract. Its #1–#4 placeholders are then replaced,
			// and the free text is appended.
			String s;
			if (notaxradioButton.isChecked()) {
				s = GUIUtil.getValue( mWithoutContractRadio.isChecked()
						? "jsp.atutalas.NARRATIONTEMPLATE.WITHOUT.CONTRACT.NOVAT"
						: "jsp.atutalas.NARRATIONTEMPLATE.NOVAT",  "");
			} else {
				s = GUIUtil.getValue( mWithoutContractRadio.isChecked()
						? "jsp.atutalas.NARRATIONTEMPLATE.WITHOUT.CONTRACT.VAT"
						: "jsp.atutalas.NARRATIONTEMPLATE.VAT", "");

								
				// #4 is filled only when both the tax percentage and the amount are non-empty. In
				// every other case it becomes "0".
				if (taxEditText.getText().toString().compareTo("") != 0 && amountEditText.getText().toString().compareTo("") != 0) {
					// parseInt throws on non-digit text, so the field must hold digits only. It is
					// capped at 2 characters.
					int kozlSzaz = Integer.parseInt(taxEditText.getText().toString());
					// A comma is turned into a dot so Double.parseDouble accepts text such as
					// "1180,00".
					double osszeg = Double.parseDouble(amountEditText.getText().toString().replace(",", "."));
					// Takes the tax share that is already contained in a gross amount: amount × p
					// / (p + 100). For example, 1180 with 18 gives 1180 × 18 / 118 = 180.0, and
					// 1000 with 20 gives 166.666….
					double adoOsszeg = osszeg * kozlSzaz / (kozlSzaz + 100);
					// Rounds to cents through ×100 and Math.round. For example, 166.666… becomes
					// 16667 and then 166.67, which is formatted before it replaces #4.
					s = s.replace("#4", FormatUtil.formatAmount(
							Double.valueOf(Math.round(adoOsszeg * 100.0) / 100.0), true));
				} else {
					s = s.replace("#4", String.valueOf("0"));
				}		
												
			}
						
			// #1 is the contract number, #2 the date button's text and #3 the purpose. Each
			// replace call swaps every occurrence of its placeholder.
			String temp = contractnumberEditText.getText().toString();
			s = s.replace("#1", temp);
			temp = fromDateButton.getText().toString();
			s = s.replace("#2", temp);
			temp = forEditText.getText().toString();
			s = s.replace("#3", temp);
			// The free text is always appended after a space, even when it is empty.
			s = s.concat(" " + plustexttoCommentEditText.getText().toString());
			// Writing the result into the comment field is also what saveToBundle and
			// fetchTransferData read later.
			generatedcommentEditText.setText(s);
		}
	}

	/**
	 * Sets the localized labels of the step-one layout. An extra true argument is passed to the
	 * label variant that the form uses for the amount, type, account, name, BIC and
	 * contract-number labels.
	 */
	private void initFillOutFormLanguageElements() {
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel,
				"mobilalkalmazas.ui.menu.transfers.domesticRURTransfer");

		GUIUtil.setLabelTextTo(parentActivity, R.id.bicSearchButton,
				"jsp.alt.search");

		GUIUtil.setLabelTextTo(parentActivity,
				R.id.legalpersonRadioButton,
				"jsp.atutalas.BENEFICIARY_LEGAL");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.naturalpersonRadioButton,
				"jsp.atutalas.BENEFICIARY_NATURAL");

		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label,
				"mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label,
				"mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label,
				"mobilalkalmazas.ui.stepindicator.state.result");

		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_description_label,
				"mobilalkalmazas.ui.transfers.description");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_data_label,
				"mobilalkalmazas.ui.transfers.transferdetails");
		GUIUtil.setLabelTextTo(parentActivity, R.id.textName,
				"mobilalkalmazas.ui.transfers.domesticRUR.targetAccTemp");

		GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel,
				"jsp.atutalas.OSSZEG", true);
		GUIUtil.setLabelTextTo(parentActivity, R.id.beneficiaryLabel,
				"jsp.atutalas.BENEFICIARY_TYPE", true);
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryAccountLabel,
				"jsp.transfer.BENEFICIARYSACCOUNTNUMBER", true);
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryNameLabel,
				"jsp.atutalas.KEDVEZMENYEZETT_NEVE", true);
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryInnLabel,
				"jsp.transferinfo.bankbeneficiaryINN");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryBicLabel,
				"jsp.transferinfo.bankbeneficiaryBIC", true);

		GUIUtil.setLabelTextTo(parentActivity,
				R.id.benbankAccountLabel,
				"jsp.transferinfo.bankbeneficiaryBankAccount");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.benbankNameLabel,
				"jsp.transferinfo.bankbeneficiaryBankName");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.benbankCityLabel,
				"jsp.transferinfo.bankbeneficiaryBankCity");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.plustexttocommentLabel,
				"jsp.atutalas.MESSAGE");
		GUIUtil.setLabelTextTo(parentActivity, R.id.commentLabel,
				"jsp.atutalas.KOZLEMENY");

		GUIUtil.setLabelTextTo(parentActivity,
				R.id.contractnumberlabel,
				"jsp.atutalas.KOZLEMENY.LEGAL1", true);
		GUIUtil.setLabelTextTo(parentActivity, R.id.fromDatelabel,
				"jsp.atutalas.KOZLEMENY.LEGAL2");
		GUIUtil.setLabelTextTo(parentActivity, R.id.forlabel,
				"jsp.atutalas.KOZLEMENY.LEGAL3");

		GUIUtil.setLabelTextTo(parentActivity, R.id.enternameText,
				"jsp.atutalas.KOZLEMENY.LEGAL4");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.noTaxRadioButton,
				"jsp.atutalas.NARRATION_NOTAX");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.withTaxRadioButton,
				"jsp.atutalas.NARRATION_TAX");

		// The warning key is chosen from the beneficiary type at init. The click handlers and
		// setFilloutFormTexts later switch it to the warn1note and warn2note keys.
		if (legalpersonRadioButton.isChecked())
			GUIUtil.setLabelTextTo(parentActivity,
					R.id.plustexttocommentWarnText,
					"jsp.atutalas.KOZLEMENY.NATURALMESSAGE");
		else
			GUIUtil.setLabelTextTo(parentActivity,
					R.id.plustexttocommentWarnText,
					"jsp.atutalas.KOZLEMENY.LEGAL5");
	}

	/**
	 * Fills the confirmation layout from the values that saveToBundle stored in tempbundle during
	 * step one. The source account is read from StartupActivity.selectedAccount, not from the
	 * bundle.
	 */
	@Override
	public void initConfirmationGUI() {
		confirmSourceValue = (TextView) parentActivity.findViewById(R.id.sourceAccountValue);
		confirmSourceValue.setText(StartupActivity.selectedAccount.getAccountNumber());

		confirmAmountValue = (TextView) parentActivity.findViewById(R.id.amountValue);
		// The bundle holds the amount already normalized to two decimals by saveToBundle, so "
		// RUR" is simply appended.
		confirmAmountValue.setText(tempbundle.getString("amountEditText") + " RUR");

		confirmBennAccountValue = (TextView) parentActivity
				.findViewById(R.id.beneficiaryAccountValue);
		confirmBennAccountValue.setText(tempbundle
				.getString("beneficiaryAccountEditText"));

		// In the confirmation layout, the beneficiary name is shown in a view whose id is
		// beneficiaryNameEditText.
		confirmBenNameValue = (TextView) parentActivity.findViewById(R.id.beneficiaryNameEditText);
		confirmBenNameValue.setText(tempbundle.getString("beneficiaryNameEditText"));

		confirmBenInnValue = (TextView) parentActivity.findViewById(R.id.beneficiaryInnValue);
		confirmBenInnValue.setText(tempbundle.getString("beneficiaryInnEditText"));

		confirmBenBicValue = (TextView) parentActivity.findViewById(R.id.beneficiaryBicValue);
		confirmBenBicValue.setText(tempbundle.getString("beneficiaryBicEditText"));

		confirmBenBankNameValue = (TextView) parentActivity.findViewById(R.id.beneficiaryBankNameValue);
		confirmBenBankNameValue.setText(tempbundle
				.getString("beneficiaryBankNameEditText"));

		confirmBenBankAccountValue = (TextView) parentActivity
				.findViewById(R.id.beneficiaryBankAccountValue);
		confirmBenBankAccountValue.setText(tempbundle
				.getString("beneficiaryBankAccountEditText"));

		confirmBenBankCityValue = (TextView) parentActivity
				.findViewById(R.id.beneficiaryBankCityValue);
		confirmBenBankCityValue.setText(tempbundle
				.getString("beneficiaryBankCityEditText"));

		confirmNoteValue = (TextView) parentActivity.findViewById(R.id.noteValue);
		confirmNoteValue.setText(tempbundle.getString("generatedcommentEditText"));

		confirmCommissionFeeValue = (TextView) parentActivity
				.findViewById(R.id.commisionfeeValue);
		// The inherited commission float is printed with Float.toString. For example, 15 becomes
		// "15.0 RUR".
		confirmCommissionFeeValue.setText(Float.toString(commission) + " RUR");

		initConfirmationLanguageElements();
	}

	/**
	 * Labels the confirmation layout. These are the same step-indicator keys that the other two
	 * steps use.
	 */
	private void initConfirmationLanguageElements() {
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel,
				"mobilalkalmazas.ui.menu.transfers.domesticRURTransfer");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label,
				"mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label,
				"mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label,
				"mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_title_label,
				"mobilalkalmazas.ui.transfers.approvaldatatext");
		GUIUtil.setLabelTextTo(parentActivity, R.id.sourceAccountLabel,
				"jsp.atutalas.FORRAS_SZAMLASZAM");
		GUIUtil.setLabelTextTo(parentActivity, R.id.amountLabel,
				"jsp.atutalas.OSSZEG");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryAccountLabel,
				"jsp.transfer.BENEFICIARYSACCOUNTNUMBER");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryNameLabel,
				"jsp.atutalas.KEDVEZMENYEZETT_NEVE");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryInnLabel,
				"jsp.transferinfo.bankbeneficiaryINN");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryBicLabel,
				"jsp.transferinfo.bankbeneficiaryBIC");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryBankAccountLabel,
				"jsp.transferinfo.bankbeneficiaryBankAccount");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryBankNameLabel,
				"jsp.transferinfo.bankbeneficiaryBankName");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.beneficiaryBankCityLabel,
				"jsp.transferinfo.bankbeneficiaryBankCity");
		GUIUtil.setLabelTextTo(parentActivity, R.id.noteLabel,
				"jsp.atutalas.KOZLEMENY");
		GUIUtil.setLabelTextTo(parentActivity,
				R.id.commisionfeeLabel,
				"jsp.transfer.commissionFee");
	}

	/**
	 * Labels come first, then the result texts.
	 */
	@Override
	public void initFeedbackGUI() {
		initFeedbackLanguageElements();
		initFeedbackTexts();
	}

	/**
	 * Shows the outcome stored in the inherited jovahagyasAnswerForStep3. The outcome is a null
	 * answer, an error answer, or a successful one. Each case sets the icon, the message and the
	 * transaction-id visibility.
	 */
	private void initFeedbackTexts() {
		OutputAncestor answer = jovahagyasAnswerForStep3;
		TextView resultMessage = (TextView) parentActivity.findViewById(R.id.resultMessage);
		ImageView resultImage = (ImageView) parentActivity.findViewById(R.id.result_img);
		TextView transActionIdValue = (TextView) parentActivity
				.findViewById(R.id.transactionIdValue);
		TextView transActionIdLabel = (TextView) parentActivity.findViewById(R.id.transactionIdLabel);
		LinearLayout buttonsRow = (LinearLayout) parentActivity.findViewById(R.id.buttonsRow);
		LinearLayout errorButtonsRow = (LinearLayout) parentActivity
				.findViewById(R.id.errorButtonsRow);
		RelativeLayout resultField = (RelativeLayout) parentActivity.findViewById(R.id.resultField);
		// A null answer gets the rejection text and no transaction id. In that case the button
		// rows keep whatever visibility the layout gave them.
		if (answer != null) {
			boolean isNetworkError = false;
			// Only when the server is not simulated and no network is available, the answer's
			// messages are replaced by a single no-connection error, and isNetworkError is set.
			if (!OTPCommunicationFactory.communicationInstance().isSimulateServer() && !WSUtil.isNetworkAvailable(getParentActivity())) {
				answer.getMessages().clear();
				OutputMessage om = new OutputMessage(OutputMessage.Severity.ERROR, "mobilalkalmazas.ui.errors.noconnection");
				answer.addMessage(om);
				isNetworkError = true;
			}
			
			// Server messages are joined into one string. An empty result falls back to a default
			// success or error text.
			String errors = FormatUtil.concatenateErrors(answer.getMessages());
			if (answer.isError()) {
				if (errors.length() > 0) {
					resultMessage.setText(errors);
				} else {
					resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.HIBA",
							"A tranzakció NEM hajtódott végre."));
				}
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.hiba);
				// After a network error, any transaction id would be meaningless, so the id and
				// its label are hidden.
				if (!isNetworkError) {
					transActionIdValue.setText(answer.getTransactionId());
					transActionIdValue.setVisibility(View.VISIBLE);
					transActionIdLabel.setVisibility(View.VISIBLE);
				} else {
					transActionIdValue.setVisibility(View.GONE);
					transActionIdLabel.setVisibility(View.GONE);
				}
				buttonsRow.setVisibility(View.GONE);
				errorButtonsRow.setVisibility(View.VISIBLE);
				// The colours are opaque ARGB values: grey for an error and pale yellow for a
				// success.
				resultField.setBackgroundColor(0xFF999999);
			} else {
				if (errors.length() > 0) {
					resultMessage.setText(errors);
				} else {
					resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.SIKER",
							"A tranzakció sikeresen végrehajtva."));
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
			// The null-answer path always shows the error icon.
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.hiba);
			resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva",
					"A tranzakció elutasításra került."));
			transActionIdValue.setVisibility(View.GONE);
			transActionIdLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Labels the result layout. The back button is labelled as a retry.
	 */
	private void initFeedbackLanguageElements() {
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_title_label,
				"mobilalkalmazas.ui.menu.transfers.domesticRURTransfer");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transferlabel,
				"mobilalkalmazas.ui.menu.transfers.domesticRURTransfer");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step1_label,
				"mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step2_label,
				"mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transfer_step3_label,
				"mobilalkalmazas.ui.stepindicator.state.result");
		GUIUtil.setLabelTextTo(parentActivity, R.id.transactionIdLabel,
				"mobilalkalmazas.ui.transfers.TRANZAKCIOAZONOSITO");
		GUIUtil.setLabelTextTo(parentActivity, R.id.inlandtransfer3backbutton,
				"mobilalkalmazas.ui.transfers.tryagain");
	}

	/**
	 * Creates a date dialog that opens on today and never moves past it. A picked date is written
	 * onto fromDateButton and feeds #2 of the narration.
	 */
	protected DatePickerDialog createDateDialog() {

		final DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// Builds "dd. mm. yyyy" with month + 1, because Calendar months start at 0. For
				// example, day 5 and monthOfYear 2 give "05. 03. " followed by the year.
				String dateSelected = FormatUtil.toTwoDigits(dayOfMonth) + ". "
						+ FormatUtil.toTwoDigits(monthOfYear + 1) + ". "
						+ String.valueOf(year);
				fromDateButton.setText(dateSelected);
				generateComment();
			}
		};

		// The current date is captured once, when the dialog is built. It is used both as the
		// initial value and as the upper limit.
		Calendar c = Calendar.getInstance();
		final int currentYear = c.get(Calendar.YEAR);
		final int currentMonth = c.get(Calendar.MONTH);
		final int currentDay = c.get(Calendar.DAY_OF_MONTH);

		// This anonymous subclass overrides onDateChanged to enforce the limit whenever the user
		// changes the date.
		DatePickerDialog datePickerDialog = new DatePickerDialog(
				parentActivity, mDateSetListener, currentYear, currentMonth,
				currentDay) {
			boolean isValidDate(int year, int month, int day) {
				Calendar c = Calendar.getInstance();
				c.setLenient(false);
				try {
					c.set(year, month, day);
					c.getTime();
					return true;
				} catch (Exception e) {
					return false;
				}
			}

			// dates after today are reset to today
			@Override
			public void onDateChanged(DatePicker view, int year, int month,
					int day) {
				// Turns each date into a single number, year × 372 + month × 31 + day, where 372 =
				// 12 × 31. With month from 0 to 11 and day at most 31, this ordering matches
				// calendar ordering. A date one day past today scores one more, so it is reset to
				// today.
				if (year * 372 + month * 31 + day > currentYear * 372
						+ currentMonth * 31 + currentDay)
					updateDate(currentYear, currentMonth, currentDay);
			}
		};

		return datePickerDialog;
	}

	/**
	 * Hands the base class the domestic rouble templates for the template spinner.
	 */
	@Override
	protected List<? extends TemplateAncestor> getTemplates(Templates t) {
		return t.getDomesticRURTransferTemplates();
	}

	public void setFormFields(Map<String, String> params) {
		String s = params.get("FORM_ACCOUNTNUMBER");
		String s1 = params.get("FORM_AMOUNT");
	}

	/**
	 * Fills the form from a saved template chosen in the template spinner.
	 */
	@Override
	protected AdapterView.OnItemSelectedListener getFormSpinnerListener(final List<? extends TemplateAncestor> transferTemplates) {
		return new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
				// Position 0 is the prompt entry, so it does nothing. Position n maps to template
				// n − 1.
				if (position > 0) {
					/** -1 so that ignore the selected_item prompt */
					int index = position - 1;
					DomesticRURTransferTemplate template = (DomesticRURTransferTemplate) transferTemplates.get(index);
					String beneficiaryAccount = template.getAccountNumber();
					String beneficiaryName = template.getBeneficiaryName();
					String beneficiaryInn = template.getInn();
					String beneficiaryBic = template.getBik();
					String amount = template.getAmount();
					String comment = template.getComment1();
					String comment2 = template.getComment2();
					String taxType = template.getNarrVat();
					String tax = template.getNarrVatPercent();
					String contractnumber = template.getNarrAccno();
					String fromDate = template.getNarrDate();
					String forText = template.getNarrReason();
					String transType = template.getTransType();
					// The bank city is cleared first. Slots 12–14 below are passed as empty, and
					// setBankInfosByBic refills them when the BIC is found.
					beneficiaryBankCityEditText.setText("");

					String bentype = template.getBenefType();
					// The arguments follow the same 18-slot order as fromBundle and
					// restoreFromBundle. Slot 15 is the beneficiary type, slot 16 the initial
					// account and slot 17 the transfer type.
					setFilloutFormTexts(beneficiaryAccount, beneficiaryName,
							beneficiaryInn, beneficiaryBic, amount, comment,
							comment2, taxType, tax, contractnumber, fromDate,
							forText, "", "", "" ,bentype, template.getInitialAccountNumber(), transType);
					// The bank fields stay blank when the branch list is not loaded or has no
					// entry for this BIC.
					setBankInfosByBic(beneficiaryBic);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		};

	}

	/**
	 * Builds the transfer input from the step-one fields.
	 */
	@Override
	protected Input_029EXTERNAL fetchTransferData() {
		// Saves the form first, so the confirmation step can read it from tempbundle.
		saveToBundle(tempbundle);
		// The amount goes out with a comma as the decimal separator. The last argument is 2 for
		// "without contract" and 1 otherwise, which is the same coding as the "withoutContract"
		// bundle key and slot 17.
		return new Input_029EXTERNAL(beneficiaryBicEditText.getText().toString(),
				amountEditText.getText().toString().replace(".", ","),
				beneficiaryAccountEditText.getText().toString(),
				beneficiaryNameEditText.getText().toString(),
				beneficiaryInnEditText.getText().toString(),
				generatedcommentEditText.getText().toString(),
				StartupActivity.selectedAccount.getAccountNumber(),
				naturalpersonRadioButton.isChecked(),
				contractnumberEditText.getText().toString(),
				fromDateButton.getText().toString(),
				forEditText.getText().toString(),
				notaxradioButton.isChecked(),
				taxEditText.getText().toString(),
				plustexttoCommentEditText.getText().toString(),
				getNeededBalance(StartupActivity.selectedAccount),
				mWithoutContractRadio.isChecked() ? 2 : 1);
	}

	/**
	 * Sends the transfer input over the communication factory.
	 */
	@Override
	public OutputAncestor call_WebService(InputAncestorWithMobilToken toSend) {
		Input_029EXTERNAL inputData = (Input_029EXTERNAL) toSend;
		// The commission found during validation, and the language code mapped through
		// Constants.LANGUAGE_TO_MW, are attached just before sending.
		inputData.setIsCommission(String.valueOf(commission));
		inputData.setAllOther(Constants.LANGUAGE_TO_MW.get(LanguageProperties
				.instance().getLanguage(parentActivity)));
		return OTPCommunicationFactory.communicationInstance().call_029EXTERNAL(inputData);
	}

	/**
	 * Clears every error row by passing a null map, including the contract-only rows, whatever the
	 * contract mode is.
	 */
	@Override
	public void hideErrorRows() {
		// hide every error row
		displayErrorInsideInputTable(null, "isTransferAmount", R.id.amountRow,
				R.id.amountErrorRow, R.id.amountError);
		
		displayErrorInsideInputTable(null, "isGranteeName",
				R.id.beneficiaryNameRow, R.id.beneficiaryNameErrorRow,
				R.id.beneficiaryNameError);
		
		displayErrorInsideInputTable(null, "isNarration1", R.id.commentRow,
				R.id.commentErrorRow, R.id.commentError);

		displayErrorInsideInputTable(null, "isInn", R.id.beneficiaryInnRow,
				R.id.beneficiaryInnErrorRow, R.id.beneficiaryInnError);

		displayErrorInsideInputTable(null, "isTargetAccount",
				R.id.beneficiaryAccountRow, R.id.beneficiaryAccountErrorRow,
				R.id.beneficiaryAccountError);

		displayErrorInsideInputTable(null, "isBik",
				R.id.beneficiaryBicRow, R.id.beneficiaryBICErrorRow,
				R.id.beneficiaryBICError);
		
		displayErrorInsideInputTable(null, "isNarrAccNo", R.id.plusrow0,
				R.id.plusErrorRow0, R.id.plusError0);
		
		displayErrorInsideInputTable(null, "isDate", R.id.plusrow1,
				R.id.plusErrorRow1, R.id.plusError1);
		
		displayErrorInsideInputTable(null, "isNarrationReason", R.id.plusrow2,
				R.id.plusErrorRow2, R.id.plusError2);
		
		displayErrorInsideInputTable(null, "isNarrVatPercent", R.id.plusrow4,
				R.id.plusErrorRow4, R.id.plusError4);
		
		displayErrorInsideInputTable(null, "isNarration2",
				R.id.plustexttocommentRow0, R.id.plustexttocommentErrorRow0,
				R.id.plustexttocommentError0);		
	}

	/**
	 * The errors map is keyed by validation names such as "isBik" and must not be null, because it
	 * is read directly at the end.
	 */
	@Override
	public void displayErrorRows(Map<String, String> errors) {
		// these are displayed in every case.. 
		displayErrorInsideInputTable(errors, "isTransferAmount", R.id.amountRow,
				R.id.amountErrorRow, R.id.amountError);
		
		displayErrorInsideInputTable(errors, "isGranteeName",
				R.id.beneficiaryNameRow, R.id.beneficiaryNameErrorRow,
				R.id.beneficiaryNameError);
		
		displayErrorInsideInputTable(errors, "isNarration1", R.id.commentRow,
				R.id.commentErrorRow, R.id.commentError);

		displayErrorInsideInputTable(errors, "isInn", R.id.beneficiaryInnRow,
				R.id.beneficiaryInnErrorRow, R.id.beneficiaryInnError);

		displayErrorInsideInputTable(errors, "isTargetAccount",
				R.id.beneficiaryAccountRow, R.id.beneficiaryAccountErrorRow,
				R.id.beneficiaryAccountError);

		displayErrorInsideInputTable(errors, "isBik",
				R.id.beneficiaryBicRow, R.id.beneficiaryBICErrorRow,
				R.id.beneficiaryBICError);
		
		// in contract mode the following 2 fields can be displayed too
		if (!mWithoutContractRadio.isChecked()) {
			displayErrorInsideInputTable(errors, "isNarrAccNo", R.id.plusrow0,
					R.id.plusErrorRow0, R.id.plusError0);
			
			displayErrorInsideInputTable(errors, "isDate", R.id.plusrow1,
					R.id.plusErrorRow1, R.id.plusError1);
		}
		
		displayErrorInsideInputTable(errors, "isNarrationReason", R.id.plusrow2,
				R.id.plusErrorRow2, R.id.plusError2);
		
		displayErrorInsideInputTable(errors, "isNarrVatPercent", R.id.plusrow4,
				R.id.plusErrorRow4, R.id.plusError4);
		
		displayErrorInsideInputTable(errors, "isNarration2",
				R.id.plustexttocommentRow0, R.id.plustexttocommentErrorRow0,
				R.id.plustexttocommentError0);
		
		// if the initial account is not valid display an alert dialog to the user
		String initialAccountError = errors.get("isInitialAccount");
		// An initial-account error has no row on the form, so it is shown as an alert instead.
		if (initialAccountError != null && initialAccountError.length() > 0) {
			GUIUtil.showAlert(parentActivity, initialAccountError);
		}
		
	}

	/**
	 * Starts an async commission lookup for the amount, the beneficiary account, the BIC and the
	 * needed balance of the selected account.
	 */
	@Override
	public void checkSpecificValidation() {
		GetExternalComissionTask commissiontask = new GetExternalComissionTask(
				parentActivity, this);
		commissiontask.execute(new Input_GETCOMMISSIONFOREXTERNALTRANSFER[] { new Input_GETCOMMISSIONFOREXTERNALTRANSFER(
				amountEditText.getText().toString(),
				beneficiaryAccountEditText.getText().toString(),
				beneficiaryBicEditText.getText().toString(),
				getNeededBalance(StartupActivity.selectedAccount)) });
		
	}

	/**
	 * Writes an 18-slot array into the form. The slots are: 0 account, 1 name, 2 INN, 3 BIC, 4
	 * amount, 5 comment, 6 free text, 7 tax type ("1" = no tax), 8 tax percent, 9 contract number,
	 * 10 date, 11 purpose, 12–14 bank name/account/city, 15 beneficiary type ("1" natural, "2"
	 * legal), 16 source account, 17 transfer type ("2" without contract).
	 */
	@Override
	protected void setFilloutFormTexts(String... params)
			throws NullPointerException {
		// A null array is replaced by a full 18-slot default set. Any array passed in must have at
		// least 18 slots, because slot 17 is always read.
		if (params == null) {
			params = new String[] { "", "", "", "","","piguifotudit", "", "1","", "", "", "", "", "", "", "1", "", "0" };
		}
		// Nulls in slots 0–14 become "". Slot 16 is used only when it is non-null, and slot 17 is
		// tested with "2".equals, so a null there is accepted.
		if (params[0] == null)
			params[0] = "";
		if (params[1] == null)
			params[1] = "";
		if (params[2] == null)
			params[2] = "";
		if (params[3] == null)
			params[3] = "";
		if (params[4] == null)
			params[4] = "";
		if (params[5] == null)
			params[5] = "";
		if (params[6] == null)
			params[6] = "";
		// An empty or null tax type defaults to "1", no tax.
		if (params[7] == null || "".equals(params[7]))
			params[7] = "1";
		if (params[8] == null)
			params[8] = "";
		if (params[9] == null)
			params[9] = "";
		if (params[10] == null)
			params[10] = "";
		if (params[11] == null)
			params[11] = "";
		if (params[12] == null)
			params[12] = "";
		if (params[13] == null)
			params[13] = "";
		if (params[14] == null)
			params[14] = "";
		// An empty or null beneficiary type defaults to "1", natural person.
		if (params[15] == null || "".equals(params[15]))
			params[15] = "1";
		// Sets the beneficiaryAccountEditText edittext
		beneficiaryAccountEditText.setText(params[0]);
		// Leaves the cursor after any prefilled text.
		beneficiaryAccountEditText.moveCursorToEnd();
		// Sets the beneficiaryNameEditText edittext
		beneficiaryNameEditText.setText(QueryTransactionTask
				.putBackForbiddenCharacters(params[1]));
		beneficiaryNameEditText.moveCursorToEnd();
		// Sets the beneficiaryInnEditText edittext
		beneficiaryInnEditText.setText(params[2]);
		beneficiaryInnEditText.moveCursorToEnd();
		// Sets the beneficiaryBicEditText edittext
		beneficiaryBicEditText.setText(params[3]);
		beneficiaryBicEditText.moveCursorToEnd();
		// Sets the amountEditText edittext
		amountEditText.setText(params[4]);
		amountEditText.moveCursorToEnd();
		// Sets the generatedcommentEditText edittext
		generatedcommentEditText.setText(params[5]);
		// Sets the plustexttoCommentEditText edittext
		plustexttoCommentEditText.setText(QueryTransactionTask
				.putBackForbiddenCharacters(params[6]));
		// sets the tax radio button status
		if (params[7].equals("1")) {
			// no tax
			notaxradioButton.setChecked(true);
			// Disable the tax edittext
			taxEditText.setFocusable(false);
			// This no-tax setup matches the noTax click handler.
			taxEditText.setEnabled(false);
		} else {
			// with tax
			withtaxradioButton.setChecked(true);
			// Enable the tax edittext
			taxEditText.setFocusable(true);
			taxEditText.setFocusableInTouchMode(true);
			taxEditText.setEnabled(true);
		}
		// set the tax percentage
		taxEditText.setText(params[8]);
		// Sets the contractnumberEditText edittext
		contractnumberEditText.setText(params[9]);
		// set the selected date button
		fromDateButton.setText(params[10]);
		// set the for text
		forEditText.setText(params[11]);
		// sets the beneficiaryBankNameEditText edittext
		beneficiaryBankNameEditText.setText(params[12]);
		// sets the beneficiaryBankAccountEditText edittext
		beneficiaryBankAccountEditText.setText(params[13]);
		// sets the beneficiaryBankCityEditText edittext
		beneficiaryBankCityEditText.setText(params[14]);
		// check the prior beneficairytype
		String benType = params[15];
		// Any type other than "1" or "2" leaves the radios and rows as they were.
		if (benType.compareTo("1") == 0) {
			naturalpersonRadioButton.setChecked(true);
			mContractGroup.setVisibility(View.GONE);
			mTransferTypeLabel.setVisibility(View.GONE);
			GUIUtil.setLabelTextTo(parentActivity,
					R.id.beneficiaryInnLabel,
					"jsp.transferinfo.bankbeneficiaryINN");
			if (StartupActivity.isMobile) {
				hideableRow0.setVisibility(View.GONE);
				hideableRow1.setVisibility(View.GONE);
				hideableRow3.setVisibility(View.GONE);
				hideableRow4.setVisibility(View.GONE);
			} else {
				tablethideableRow0.setVisibility(View.GONE);
				tablethideableRow1.setVisibility(View.GONE);
				tablethideableRow3.setVisibility(View.GONE);
			}
			hideableRow2.setVisibility(View.GONE);
			GUIUtil.setLabelTextTo(parentActivity,
					R.id.plustexttocommentWarnText,
					"mobilalkalmazas.ui.domesticTransfer.warn1note");
		} else if (benType.compareTo("2") == 0) {
			// The legal branch shows the contract-number and date rows unconditionally. The
			// contract-mode check that follows may hide them again.
			legalpersonRadioButton.setChecked(true);
			mContractGroup.setVisibility(View.VISIBLE);
			mTransferTypeLabel.setVisibility(View.VISIBLE);
			GUIUtil.setLabelTextTo(parentActivity,
					R.id.beneficiaryInnLabel,
					"jsp.transferinfo.bankbeneficiaryINN", true);
			if (StartupActivity.isMobile) {
				hideableRow0.setVisibility(View.VISIBLE);
				hideableRow1.setVisibility(View.VISIBLE);
				hideableRow3.setVisibility(View.VISIBLE);
				hideableRow4.setVisibility(View.VISIBLE);
			} else {
				tablethideableRow0.setVisibility(View.VISIBLE);
				tablethideableRow1.setVisibility(View.VISIBLE);
				tablethideableRow3.setVisibility(View.VISIBLE);
			}
			hideableRow2.setVisibility(View.VISIBLE);
			GUIUtil.setLabelTextTo(parentActivity,
							R.id.plustexttocommentWarnText,
							"mobilalkalmazas.ui.domesticTransfer.warn2note");
		}

		// "2": transfer without contract
		if("2".equals(params[17])) {
			// If the radio is already checked, setChecked would not fire the listener, so the
			// listener is called directly to hide the contract rows.
			if (mWithoutContractRadio.isChecked()) {
				mCheckedListener.onCheckedChanged(mWithoutContractRadio, true);
			} else {
				mWithoutContractRadio.setChecked(true);
			}
		}

		// The source-account spinner is moved only when slot 16 holds a value.
		if (params != null && params.length >= 17 && params[16] != null) {
			GUIUtil.setSelectedAccountSpinner(params[16], parentActivity);
		}
		
		// This runs last so the comment reflects every field. It overwrites whatever slot 5 put
		// into the comment field.
		generateComment();
		
	}

	/**
	 * Stores the step-one fields under fixed keys. restoreFromBundle reads those keys back in the
	 * same slot order.
	 */
	private void saveToBundle(Bundle bundle) {
		// Only step one has these fields on screen, so nothing is saved at the other steps.
		if (actStep == 1) {
			// Simply save the text filled in every field, one by one..

			// save the contents of the beneficiaryAccountEditText edittext
			bundle.putString("beneficiaryAccountEditText", beneficiaryAccountEditText.getText().toString());
			// save the contents of the beneficiaryNameEditText edittext
			bundle.putString("beneficiaryNameEditText", beneficiaryNameEditText.getText().toString());
			// save the contents of the beneficiaryInnEditText edittext
			bundle.putString("beneficiaryInnEditText", beneficiaryInnEditText.getText().toString());
			// save the contents of the beneficiaryBicEditText edittext
			bundle.putString("beneficiaryBicEditText", beneficiaryBicEditText.getText().toString());
			// save the contents of the amountEditText edittext
			// correct the amount with converting it to two decimal value
			bundle.putString("amountEditText", FormatUtil
					.formatTransferAmountToTwoDigits(amountEditText.getText().toString()));
			// save the contents of the generatedcommentEditText edittext
			bundle.putString("generatedcommentEditText", generatedcommentEditText.getText().toString());
			// save the contents of the plustexttoCommentEditText edittext
			bundle.putString("plustexttoCommentEditText", plustexttoCommentEditText.getText().toString());
			// save the radiobutton status ("1" if novat is checked)
			bundle.putString("taxType", notaxradioButton.isChecked() ? "1"
					: "2");
			// save the contents of the taxEditText edittext
			bundle.putString("taxEditText", taxEditText.getText().toString());
			// save the contents of the contractnumberEditText edittext
			bundle.putString("contractnumberEditText", contractnumberEditText
					.getText().toString());
			// save the selected date
			bundle.putString("fromDateButton", fromDateButton.getText()
					.toString());
			// save the contents of the forEditText edittext
			bundle.putString("forEditText", forEditText.getText().toString());
			// save the contents of the beneficiaryBankNameEditText edittext
			bundle.putString("beneficiaryBankNameEditText",
					beneficiaryBankNameEditText.getText().toString());
			// save the contents of the beneficiaryBankAccountEditText edittext
			bundle.putString("beneficiaryBankAccountEditText",
					beneficiaryBankAccountEditText.getText().toString());
			// save the contents of the beneficiaryBankCityEditText edittext
			bundle.putString("beneficiaryBankCityEditText",
					beneficiaryBankCityEditText.getText().toString());
			// save the benefeciary type (1:natural 2:legal)
			bundle.putString("beneficiaryType",
					naturalpersonRadioButton.isChecked() ? "1" : "2");
			// save the source account
			bundle.putString("sourceAccount",
					StartupActivity.selectedAccount.getAccountNumber());
			// save the contract mode (2:without contract 1:with contract)
			bundle.putString("withoutContract",
					mWithoutContractRadio.isChecked() ? "2" : "1");
		}
	}

	/**
	 * Puts the saved values back, in setFilloutFormTexts slot order. Missing keys come back as
	 * null and take that method's defaults.
	 */
	private void restoreFromBundle(Bundle bundle) {
		if (actStep == 1) {
			// put the saved values back into the fields
			setFilloutFormTexts(bundle.getString("beneficiaryAccountEditText"),
					bundle.getString("beneficiaryNameEditText"),
					bundle.getString("beneficiaryInnEditText"),
					bundle.getString("beneficiaryBicEditText"),
					bundle.getString("amountEditText"),
					bundle.getString("generatedcommentEditText"),
					bundle.getString("plustexttoCommentEditText"),
					bundle.getString("taxType"),
					bundle.getString("taxEditText"),
					bundle.getString("contractnumberEditText"),
					bundle.getString("fromDateButton"),
					bundle.getString("forEditText"),
					bundle.getString("beneficiaryBankNameEditText"),
					bundle.getString("beneficiaryBankAccountEditText"),
					bundle.getString("beneficiaryBankCityEditText"),
					bundle.getString("beneficiaryType"),
					bundle.getString("sourceAccount"),
					bundle.getString("withoutContract"));
			
		}
	}

	/**
	 * Saving the activity state reuses the step-one bundle layout.
	 */
	@Override
	public void onSaveState(final Bundle bundle) {
		saveToBundle(bundle);
	}

	/**
	 * Restoring the activity state refills the form only at step one.
	 */
	@Override
	public void onRestoreState(final Bundle bundle) {
		restoreFromBundle(bundle);
	}

	// returns at most 30 branches matching the search string
	private ArrayList<BranchEntity> searchForBranch(String searchString) {
		// Does a case-insensitive substring match on each branch's account, BIC, city and name.
		// The first 30 matches are kept in list order, and an empty search string matches every
		// branch. branches must not be null when this is called.
		ArrayList<BranchEntity> searchresult = new ArrayList<BranchEntity>(30);
		// The loop runs over the whole list, but once 30 matches are collected, no more are added.
		for (BranchEntity e : branches) {
			if ((e.getAccountNumber().toLowerCase().contains(searchString.toLowerCase())
					|| e.getBic().toLowerCase().contains(searchString.toLowerCase())
					|| e.getCity().toLowerCase().contains(searchString.toLowerCase())
					|| e.getName().toLowerCase().contains(searchString.toLowerCase())
					) && searchresult.size() < 30) {
				searchresult.add(e);
			}
		}
		return searchresult;
	}

	/**
	 * Called from the branch list adapter when a row is picked.
	 */
	@Override
	public void bankChosen(BranchEntity bank) {
		// searchBranchDialog is set only by the search button, so this relies on the dialog having
		// been opened.
		searchBranchDialog.cancel();
		beneficiaryBicEditText.setText(bank.getBic());
		beneficiaryBankNameEditText.setText(bank.getName());
		beneficiaryBankAccountEditText.setText(bank.getAccountNumber());
		beneficiaryBankCityEditText.setText(bank.getCity());
	}
	

	@Override
	public void branchesReady() {
		// Called when the branch list is available, either from the fetch task or directly during
		// init. The search button gets its listener only from this point on.
		branches = ResourceUtil.getBranchList();
		// Each click of the search button builds a new dialog with its own adapter and text
		// watcher.
		searchButton = (Button) parentActivity.findViewById(R.id.bicSearchButton);

		searchButton.setOnClickListener(new View.OnClickListener() {
			private BranchListAdapter badapter;

			@Override
			public void onClick(View v) {
				
				// The dialog has no title bar. Its content comes from the bank list layout.
				searchBranchDialog = new Dialog(parentActivity);
				searchBranchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				searchBranchDialog.setContentView(R.layout.banklistchoose);
				final EditText searchtext = (EditText) searchBranchDialog.findViewById(R.id.searchbranchEditText);
				// A typed BIC becomes the initial search text, and the cursor is placed after it.
				String bicText = beneficiaryBicEditText.getText().toString();
				final ArrayList<BranchEntity> thelist;
				if (!TextUtils.isEmpty(bicText)) {
					thelist = new ArrayList<BranchEntity>(searchForBranch(bicText));
					searchtext.setText(bicText);
					searchtext.setSelection(bicText.length());
				} else {
					// With no BIC, the dialog starts with the first 30 branches, or fewer if the
					// list is shorter. The list is copied into a new ArrayList, so the adapter
					// never holds a view into branches.
					thelist = new ArrayList<BranchEntity>(branches.subList(0, branches.size() < 30 ? branches.size() : 30));
				}
				// Passing this object as the adapter's callback is what leads back to bankChosen.
				badapter = new BranchListAdapter(parentActivity.getApplicationContext(),
						R.layout.banklistitem, thelist, DomesticRURTransferProperties.this);
				ListView mListView = (ListView) searchBranchDialog.findViewById(R.id.branchlist);
				mListView.setAdapter(badapter);
				GUIUtil.setLabelTextTo(searchBranchDialog, R.id.searchbranchLabel,
						"jsp.bankbeneficiary.searchtitle");

				// On every edit, the adapter's contents are replaced with a new search result,
				// then the list is redrawn.
				TextWatcher searchtextwatcher = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// The adapter is cleared before the matching branches are added back one
						// by one.
						badapter.clear();
						ArrayList<BranchEntity> list = searchForBranch(s
								.toString());
						for (Iterator<BranchEntity> li = list.iterator(); li
								.hasNext();) {
							badapter.add(li.next());
						}
						badapter.notifyDataSetChanged();

					}
				};
				// The watcher is attached only after setText, so the prefilled BIC does not
				// trigger a second search.
				searchtext.addTextChangedListener(searchtextwatcher);
				searchBranchDialog.show();
			}
		});
	}
	
	/**
	 * Maps the keys of a repeated transaction onto the 18 slots of setFilloutFormTexts.
	 */
	@Override
	public String[] fromBundle(Bundle bundle) {
		// The array has 18 slots, which is what setFilloutFormTexts requires.
		String[] fields = new String[18];
		fields[0] = bundle.getString("ACCOUNTNUMBER");
		fields[1] = bundle.getString("BENEFNAME");
		fields[2] = bundle.getString("BENEFINN");
		fields[3] = bundle.getString("BENEFBIC");
		fields[4] = bundle.getString("AMOUNT");
		fields[5] = bundle.getString("COMMENT1");
		fields[6] = bundle.getString("COMMENT2");
		fields[7] = bundle.getString("NARR_VAT");
		fields[8] = bundle.getString("NARR_VATPERCENT");
		fields[9] = bundle.getString("NARR_ACCNO");
		fields[10] = bundle.getString("NARR_DATE");
		// The purpose comes from NARR_REASON_NO_CONTRACT1 when that is non-empty, and from
		// NARR_REASON otherwise.
		String forText = bundle.getString("NARR_REASON_NO_CONTRACT1");
		if (TextUtils.isEmpty(forText)) {
			forText = bundle.getString("NARR_REASON");
		}
		fields[11] = forText;
		// Whatever these three slots hold, initFillOutFormGUI then looks the bank fields up by
		// BENEFBIC.
		fields[12] = bundle.getString("");
		fields[13] = bundle.getString("");
		fields[14] = bundle.getString("");
		// Slots 15–17 carry the beneficiary type, the initial account and the transfer type, in
		// the codes that setFilloutFormTexts tests.
		fields[15] = bundle.getString("BENEFTYPE");
		fields[16] = bundle.getString("SMS_INITIALACCOUNT");
		fields[17] = bundle.getString("TRANSTYPE");
		return fields;
	}

	/**
	 * Returns true if the account can't be used for this procedure: loan
	 * accounts, accounts blocked for debit, accounts whose currency is not
	 * "RUR", accounts rejected by the mbean check, and accounts without a
	 * non-negative needed balance.
	 */
	@Override
	protected boolean checkAccountPrivileges(Account acc) {
		// The null test comes before the < 0 comparison. Because || short-circuits, a null balance
		// never reaches the unboxing in that comparison.
		return acc instanceof LoanItem || acc.isBlockedForDebit()
				|| acc.getCurrency().compareTo("RUR") != 0
				|| mbeanCheck(acc.getKonstrukciokodszla())
				|| getNeededBalance(acc) == null || getNeededBalance(acc) < 0;
	}

	/**
	 * The base class receives a fixed key string here.
	 */
	@Override
	protected String getLimitMbeanValueString() {
		return "029NORMAL";
	}

	/**
	 * This is the key string that mbeanCheck is tied to in the base class.
	 */
	@Override
	protected String getMbeanValueString() {
		return "disallowed029NORMALwithConstruction";
	}

	@Override
	public void onAccountChange(Account selectedAccount) {
	}

	/**
	 * The procedure code matches the Input_029EXTERNAL message sent by call_WebService.
	 */
	@Override
	public String getProcedure() {
		return "029EXTERNAL";
	}
	
	/**
	 * Sets the three step-indicator labels to 10 on a phone and 12 otherwise. setTextSize(float)
	 * takes the value in scaled pixels.
	 */
	private void setThreeStepButtonsTextSize() {
		int textSize = 10;
		if (!StartupActivity.isMobile) {
			textSize = 12;
		}
		TextView text1 = (TextView) getParentActivity().findViewById(R.id.transfer_step1_label); 
		text1.setTextSize(textSize);
		TextView text2 = (TextView) getParentActivity().findViewById(R.id.transfer_step2_label); 
		text2.setTextSize(textSize);
		TextView text3 = (TextView) getParentActivity().findViewById(R.id.transfer_step3_label); 
		text3.setTextSize(textSize);
	}
		
	
	/**
	 * Fills the bank name, account and city from the first branch whose BIC equals bic exactly.
	 */
	public void setBankInfosByBic(String bic) {
		BranchEntity bank = null;
		// With no list loaded, or an empty one, the fields are left as they are.
		if (branches == null || branches.isEmpty())
			return;
		Iterator<BranchEntity> i = branches.listIterator();
		while (i.hasNext()) {
			BranchEntity temp = i.next();
			// String.compareTo throws on null, so bic must be non-null whenever the list is
			// non-empty.
			if (temp.getBic().compareTo(bic) == 0) {
				bank = temp;
				
				break;
			}
		}
		
		// When no branch matches, the bank fields keep their earlier text.
		if (bank != null) {
			beneficiaryBankNameEditText.setText(bank.getName());
			beneficiaryBankAccountEditText.setText(bank.getAccountNumber());
			beneficiaryBankCityEditText.setText(bank.getCity());
		}
	}
}
