/*
 * Runs a three-step wizard for renaming the user's accounts and products: step 1 takes a new name
 * for each row, step 2 shows the names for confirmation, and step 3 sends them and shows the
 * answer. Accounts from the session cache are split by class name into accountGroupData, one
 * header map per type, and accountChildData, one list of row maps per group at the same index.
 * generateProductNameList draws rows from these maps by matching each key to a view id of the same
 * name, and text watchers write edits back into the maps. isFormValid checks the maps,
 * call_WebService turns them into the request, and initFeedbackGUI copies successful names onto
 * StartupActivity.validAccounts. saveToBundle stores names and error texts by group index so
 * fillAccountList can restore them row by row.
 */
package hu.galneto.otpdirektru.main.settings;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_OTPUGYFELSZAMLABEALLITASKARB;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.output.output_000.UnavailableItem;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.threestep.ThreeStepProperties;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChangeProductName extends ThreeStepProperties {

	/**
	 * Header maps, one per account class name, in order of first appearance in the cached list;
	 * each holds the group title under the key account_group_name, which is also the name of the
	 * header view id.
	 */
	private List<Map<String, Object>> accountGroupData = null;

	/**
	 * Row maps per group, indexed like accountGroupData. Keys that match view ids are drawn; the
	 * others (id, account type, error flag) feed validation, the request and the result step.
	 */
	private List<List<Map<String, Object>>> accountChildData = null;

	/**
	 * Natural height of the last row drawn by generateProductNameList; checkSpecificValidation
	 * multiplies it by a row number to get a scroll offset.
	 */
	private int childHeight = 0;

	/**
	 * Cleared after the first build of step 1, so it is true only for that first build.
	 */
	private boolean fromMenu = false;

	/**
	 * Prefix of the bundle keys for saved names; the group index is appended, so the first group
	 * uses "productname0".
	 */
	private static final String BUNDLE_NAME_KEY = "productname";

	/**
	 * Prefix for saved error texts, with the group index appended the same way as for names.
	 */
	private static final String BUNDLE_ERROR_KEY = "producterror";

	private Button settingsClearProductButton;

	/**
	 * Page bundle shared by the steps: cleared when the page is opened from the menu, written by
	 * saveToBundle, and read by fillAccountList.
	 */
	private Bundle tempbundle;

	/**
	 * Returned by isFormValid when every new name is empty, as opposed to -1 (valid) or the
	 * 1-based number of the first invalid row.
	 */
	private static final int VALIDATION_ERROR_EMPTY_FORM = 100;

	/**
	 * Set by checkSpecificValidation; while true, generateProductNameList adds an empty-form error
	 * line above the rows.
	 */
	private boolean isEmptyForm = false;

	/**
	 * A 2. lépésben elrejtett szerkeszthető mező azonosítója
	 */
	private int disabledEditViewId = R.id.product_item_accountnewname;

	/**
	 * Read-only copy of the new name, hidden at step 1 so it appears only on the confirmation
	 * screen; the text watcher keeps its value, product_item_accountnewname2, in step with the
	 * edit field.
	 */
	private int disabledConfirmViewId = R.id.product_item_accountnewname2;

	/**
	 * Konstruktor.
	 *
	 * @param parent    A szülő activity
	 * @param basePage  A page objektum, amihez tartozik
	 * @param fromMenu  Jelzi, hogy menüből lett meghívva (ekkor az első
	 *                  lépéstől, üres állapotból indul)
	 */
	public ChangeProductName(Activity parent, BasePage basePage, boolean fromMenu) {
		super();
		parentActivity = parent;
		page = basePage;
		tempbundle = page.getActivity_bundle();
		this.fromMenu = fromMenu;
		showThirdPageWithoutSMSDialog = true;
		if (fromMenu) {
			// Discards names saved by an earlier run, so the list starts with empty fields.
			tempbundle.clear();
			resourceId = R.layout.settings_change_productname1;
			actStep = 1;
		}
		else {
			// Resumes at the step stored under "actstep", or step 1 if there is none, and lets
			// step() pick the matching layout.
			actStep = tempbundle.getInt("actstep", 1);
			step();
		}

	}

	/**
	 * Maps actStep 1, 2 and 3 to their layouts; any other value leaves resourceId unchanged.
	 */
	@Override
	protected void step() {
		switch (actStep) {
			case 1:
				resourceId = R.layout.settings_change_productname1;
				break;
			case 2:
				resourceId = R.layout.settings_change_productname2;
				break;
			case 3:
				resourceId = R.layout.settings_change_productname3;
				break;
		}
	}

	/**
	 * Sets the title and step-indicator texts shared by all three layouts, then sizes the
	 * indicator labels.
	 */
	private void setCommonLanguageElements() {
		GUIUtil.setLabelTextTo(parentActivity, R.id.change_productname_label, "navmenu.jeligemegadas");
		GUIUtil
			.setLabelTextTo(parentActivity, R.id.change_productname_step1_label,
							"mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.change_productname_step2_label,
							   "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.change_productname_step3_label,
							   "mobilalkalmazas.ui.stepindicator.state.result");
		setThreeStepButtonsTextSize();
	}

	/**
	 * Builds step 1: the labels, the hidden clear button and the list of editable rows.
	 */
	@Override
	public void initFillOutFormGUI() {
		setCommonLanguageElements();
		GUIUtil.setLabelTextTo(parentActivity, R.id.change_productname_description_label1,
							   "mobilalkalmazas.ui.productname.description1");
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.settingsClearProductButton,
										"mobilalkalmazas.ui.common.button.clear");
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.nextbutton, "mobilalkalmazas.ui.common.button.next");

		settingsClearProductButton = (Button) parentActivity.findViewById(R.id.settingsClearProductButton);
		settingsClearProductButton.setVisibility(View.GONE);

		// clearTextFields changes only the maps, so the rows must be redrawn for the edit fields
		// to show the cleared values.
		settingsClearProductButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearTextFields();
				generateProductNameList();
			}
		});

		// Loads the cached accounts, building the maps only if this instance has none yet, and
		// draws the rows.
		generateAccountList(fromMenu);

		if (fromMenu) {
			fromMenu = false;
		}

	}

	/**
	 * Step 3 shows jovahagyasAnswerForStep3: an error, a success, or the case where there is no
	 * answer at all.
	 */
	@Override
	public void initFeedbackGUI() {
		setCommonLanguageElements();

		OutputAncestor answer = jovahagyasAnswerForStep3;
		TextView resultMessage = (TextView) parentActivity.findViewById(R.id.resultMessage);
		ImageView resultImage = (ImageView) parentActivity.findViewById(R.id.result_img);
		TextView transActionIdValue = (TextView) parentActivity.findViewById(R.id.transactionIdValue);
		TextView transActionIdLabel = (TextView) parentActivity.findViewById(R.id.transactionIdLabel);
		RelativeLayout resultField = (RelativeLayout) parentActivity.findViewById(R.id.resultField);
		GUIUtil
			.setLabelTextTo(parentActivity, R.id.transactionIdLabel, "mobilalkalmazas.ui.transfers.TRANZAKCIOAZONOSITO");


		if (answer != null) {
			// Joins all answer messages into one string; an empty string means the answer had no
			// message.
			String errors = FormatUtil.concatenateErrors(answer.getMessages());

			// An error answer shows its messages, or a generic failure text if there are none, and
			// hides the transaction id.
			if (answer.isError()) { //Hibaüzenet esetén
				if (errors.length() > 0) {
					resultMessage.setText(errors);
				}
				else {
					// Tranzakció sikertelen
					resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.HIBA", "Transaction failed."));
				}
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.hiba);
				transActionIdValue.setVisibility(View.INVISIBLE);
				transActionIdLabel.setVisibility(View.INVISIBLE);
				resultField.setBackgroundColor(0xFFFFF0F0);
			}
			else { // Sikeres tranzakció
				// Names are applied only when there is no message or the message is the SIKER text
				// (as the parser translates it). Any other message on a non-error answer is shown,
				// but local names stay unchanged.
				if (errors.length() == 0 || GUIUtil.getValue("mw.SIKER", "SIKER").equals(errors)) {
					resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.SIKER", "Success transaction."));

					// Copies each non-empty new name onto the matching account in
					// StartupActivity.validAccounts. A row matches only when both its id and its
					// class name agree with the account: the id is getOriginalLoanName() for a
					// LoanItem and getAccountNumber() otherwise. Rows with an empty name are
					// skipped, which leaves that account's name as it was.
					if (accountChildData != null) {


						for (List<Map<String, Object>> childList : accountChildData) {

							for (Map<String, Object> childMap : childList) {
								String itemId = "";
								if (childMap.containsKey("product_item_id")) {
									itemId = (String) childMap.get("product_item_id");
								}
								String itemType = "";
								if (childMap.containsKey("product_item_accounttype")) {
									itemType = (String) childMap.get("product_item_accounttype");
								}
								String itemName = "";
								if (childMap.containsKey("product_item_accountnewname")) {
									itemName = childMap.get("product_item_accountnewname").toString();
								}
								if (!itemId.equals("") && !itemName.equals("")) {
									for (Account szamla : StartupActivity.validAccounts) {
										String accountType = szamla.getClassName();
										String id = szamla instanceof LoanItem ? ((LoanItem) szamla)
											.getOriginalLoanName() : szamla
											.getAccountNumber();
										if (id.equals(itemId) && accountType.equals(itemType)) {
											szamla.setName(itemName);
											// Stops at the first matching account, so at most one
											// account is renamed per row.
											break;
										}
									}
								}
							}
						}
					}

				}
				else {
					if (errors.length() > 0) {
						resultMessage.setText(errors);
					}
				}
				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.pipa);
				// The transaction id is shown for every non-error answer, even when the names were
				// not applied.
				transActionIdValue.setText(answer.getTransactionId());
				transActionIdValue.setVisibility(View.VISIBLE);
				transActionIdLabel.setVisibility(View.VISIBLE);
				resultField.setBackgroundColor(0xFFFFF7CF);


			}

		}
		else { // Nincs válasz a tranzakcióra
			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.hiba);
			// "Tranzakció hibás!"
			resultMessage.setText(GUIUtil
									  .getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva", "Transaction error."));
			transActionIdValue.setVisibility(View.INVISIBLE);
			transActionIdLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Step 2 redraws the rows from the existing maps, or from the bundle if this instance has none
	 * yet. Because actStep is 2, each row shows the read-only copy of the name and hides the edit
	 * field.
	 */
	@Override
	public void initConfirmationGUI() {
		setCommonLanguageElements();
		GUIUtil.setLabelTextTo(parentActivity, R.id.change_productname_description_label2,
							   "mobilalkalmazas.ui.productname.description2");

		generateAccountList(false);
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.modifybutton,
										"mobilalkalmazas.ui.common.button.modify");
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.confirmbutton,
										"mobilalkalmazas.ui.common.button.confirm");
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.cancelbutton,
										"mobilalkalmazas.ui.common.button.cancel");
	}

	/**
	 * This form uses no templates, so the method returns null.
	 */
	@Override
	protected List<? extends TemplateAncestor> getTemplates(Templates t) {
		return null;
	}

	@Override
	protected AdapterView.OnItemSelectedListener getFormSpinnerListener(List<? extends TemplateAncestor> transferTemplates) {
		return null;
	}

	/**
	 * Continues to the superclass only when isFormValid returns -1. Otherwise it redraws the rows
	 * with their error markers and scrolls to the first bad one. For example, if the third row
	 * overall is invalid, the view scrolls to 3 × childHeight. An empty form scrolls to 0 and
	 * shows the empty-form line instead. The offset counts rows only, not headers or separators.
	 */
	@Override
	public void checkSpecificValidation() {
		int validResult = isFormValid();
		if (validResult == -1) {
			isEmptyForm = false;
			super.checkSpecificValidation();
		}
		else {
			GUIUtil.hideProgressBar();
			if (validResult == VALIDATION_ERROR_EMPTY_FORM) {
				isEmptyForm = true;
				validResult = 0;
			}
			else {
				isEmptyForm = false;
			}
			generateProductNameList();
			ScrollView scrollView = (ScrollView) parentActivity.findViewById(R.id.ScrollView);
			scrollView.scrollTo(0, childHeight * validResult);
		}
	}

	/**
	 * No texts need filling on this form, so the method body is empty.
	 */
	@Override
	protected void setFilloutFormTexts(String... params) {
	}

	@Override
	protected boolean checkAccountPrivileges(Account acc) {
		return false;
	}

	/**
	 * Error state lives in the row maps and is drawn by generateProductNameList, so these two
	 * methods are empty.
	 */
	@Override
	public void hideErrorRows() {
	}

	@Override
	public void displayErrorRows(Map<String, String> validationMap) {
	}

	@Override
	protected InputAncestorWithMobilToken fetchTransferData() {
		saveToBundle(tempbundle);
		return (new Input_OTPUGYFELSZAMLABEALLITASKARB(null));
	}

	@Override
	public OutputAncestor call_WebService(InputAncestorWithMobilToken input) {
		Map<String, String> nameMap = new HashMap<String, String>();

		for (List<Map<String, Object>> childList : accountChildData) {
			for (Map<String, Object> childMap : childList) {
				String itemId = "";
				if (childMap.containsKey("product_item_id")) {
					itemId = (String) childMap.get("product_item_id");
				}
				String itemName = "";
				if (childMap.containsKey("product_item_accountnewname")) {
					itemName = childMap.get("product_item_accountnewname").toString();
				}
				if (!itemId.equals("") && !itemName.equals("")) {
					nameMap.put(itemId, itemName);
				}
			}
		}

		Input_OTPUGYFELSZAMLABEALLITASKARB inputData = new Input_OTPUGYFELSZAMLABEALLITASKARB(nameMap);
		return (OTPCommunicationFactory.communicationInstance().call_OTPUGYFELSZAMLABEALLITASKARB(inputData));
	}

	@Override
	public void onAccountChange(Account selectedAccount) {
	}

	@Override
	protected String getMbeanValueString() {
		return null;
	}

	/**
	 * On mobile, back after finishing opens the mobile menu and returns true to report that it was
	 * handled; otherwise it returns false.
	 */
	@Override
	public boolean onKeyBackAfterFinish() {
		boolean result = false;
		if (StartupActivity.isMobile) {
			GUIUtil.showMobilMenu(getParentActivity());
			result = true;
		}
		return result;
	}

	@Override
	public void onSaveState(Bundle out) {
		saveToBundle(out);
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
	}

	/**
	 * At steps 1 and 2, stores two parallel lists per group, names and error texts, in row order
	 * under keys such as productname0 and producterror0. fillAccountList reads them back by
	 * position, so the cached accounts must come in the same order and grouping for names to
	 * return to the same rows. accountChildData is expected to be filled.
	 */
	private void saveToBundle(Bundle bundle) {
		if (actStep == 1 || actStep == 2) {
			int i = 0;
			for (List<Map<String, Object>> childList : accountChildData) {
				ArrayList<String> nameList = new ArrayList<String>();
				ArrayList<String> errorList = new ArrayList<String>();
				for (Map<String, Object> childMap : childList) {
					nameList.add((String) childMap.get("product_item_accountnewname"));
					errorList.add((String) childMap.get("product_item_errortext"));
				}
				bundle.putStringArrayList(BUNDLE_NAME_KEY + i, nameList);
				bundle.putStringArrayList(BUNDLE_ERROR_KEY + i, errorList);
				i++;
			}
		}
	}


	/**
	 * A számlák betöltése a cache-ből és a lista megjelenítése.
	 *
	 * @param fromMenu nincs használva
	 */
	private void generateAccountList(boolean fromMenu) {

		// If the session cache has no accounts, nothing is drawn.
		List<Account> szamlak = Session.getSzamlakFromCache();
		if (szamlak != null) {
			// The maps are built once per instance, so typed names survive moving between steps 1
			// and 2.
			if (accountGroupData == null) {
				fillAccountList(szamlak);
			}
			generateProductNameList();
		}
	}

	/**
	 * A számlák listájának létrehozása.
	 */
	private void generateProductNameList() {
		// Removes every row and draws the whole list again from the maps, so any change to the
		// maps appears only after this runs.
		LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout listLayout = (LinearLayout) parentActivity.findViewById(R.id.change_productname_layout);
		listLayout.removeAllViews();

		if (isEmptyForm) {
			// Size of the error text in dip: 12 on mobile, otherwise 16 in portrait and 18 in
			// landscape.
			int textSize = 12;

			if (!StartupActivity.isMobile) {
				if (parentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					textSize = 16;
				}
				else {
					textSize = 18;
				}
			}

			TextView errorView = new TextView(parentActivity);
			errorView.setGravity(Gravity.LEFT);
			errorView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

			errorView.setText(GUIUtil.getValue("mobilalkalmazas.ui.error.empty_form", "Form is empty."));
			errorView.setTextColor(0xFFF00000);
			errorView.setPadding(2, textSize, 10, textSize);


			errorView.setTypeface(null, Typeface.BOLD);
			listLayout.addView(errorView);

		}
		int groupIndex = 0;
		for (final Map<String, Object> accountGroup : accountGroupData) {
			LinearLayout linearLayoutGroup = (LinearLayout) inflater.inflate(R.layout.account_group_row, null);
			for (final Map.Entry<String, Object> entry : accountGroup.entrySet()) {
				// Looks up a view id named like the map key; keys with no such id (getIdentifier
				// returns 0) are skipped, so data-only keys are not drawn.
				final int id = parentActivity.getResources()
					.getIdentifier(entry.getKey(), "id", parentActivity.getPackageName());
				if (id != 0) {
					TextView groupTextView = (TextView) linearLayoutGroup.findViewById(id);
					groupTextView.setText((String) entry.getValue());
				}
			}
			listLayout.addView(linearLayoutGroup);

			int childIndex = 0;
			for (final Map<String, Object> childMap : accountChildData.get(groupIndex)) {
				final LinearLayout linearLayoutChild = (LinearLayout) inflater
					.inflate(R.layout.settings_productname_child, null);
				boolean errorStatus;
				final TableRow layout = (TableRow) linearLayoutChild.findViewById(R.id.product_item_errorlayout);
				// A missing or null error flag counts as no error.
				if (childMap.get("product_item_error") != null &&
					(Boolean) childMap.get("product_item_error")) {
					errorStatus = true;
				}
				else {
					errorStatus = false;
				}

				// An error row shows its error layout and tints its input row; the error text
				// reaches the screen through the product_item_errortext key, if the layout has a
				// view with that id.
				if (errorStatus) {
					layout.setVisibility(View.VISIBLE);

					TableRow error_input = (TableRow) linearLayoutChild
						.findViewById(R.id.product_item_error_input);
					error_input.setBackgroundColor(0xFFFFE0E0);
				}
				for (final Map.Entry<String, Object> entry : childMap.entrySet()) {
					final int id = parentActivity.getResources()
						.getIdentifier(entry.getKey(), "id", parentActivity.getPackageName());
					if (id != 0) {

						View view = linearLayoutChild.findViewById(id);
						// EditText must be tested before TextView because EditText is a subclass
						// of TextView.
						if (view instanceof EditText) {
							if (actStep == 2 && id == disabledEditViewId) {
								view.setVisibility(View.GONE);
							}
							else {
								view.setVisibility(View.VISIBLE);
							}
							EditText edit = (EditText) view;
							edit.setText((String) entry.getValue());
							// Added after setText, so filling the field does not fire it. Each
							// edit is written back under the field's key and copied into
							// product_item_accountnewname2 for the confirmation view.
							edit.addTextChangedListener(new TextWatcher() {

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
								}

								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}

								@Override
								public void afterTextChanged(Editable s) {
									childMap.put(entry.getKey(), s.toString());
									childMap.put("product_item_accountnewname2", s.toString());
								}
							});
						}
						else if (view instanceof TextView) {
							if (actStep == 1 && id == disabledConfirmViewId) {
								view.setVisibility(View.GONE);
							}
							else {
								view.setVisibility(View.VISIBLE);
							}
							((TextView) view).setText((String) entry.getValue());
						}

					}

				}
				TextView label = (TextView) linearLayoutChild.findViewById(R.id.product_item_accountnumber_label);
				if (label != null) {
					label.setText(GUIUtil.getValue("jsp.SZAMLASZAM", "Account"));
				}
				TextView label1 = (TextView) linearLayoutChild.findViewById(R.id.product_item_accountname_label);
				if (label1 != null) {
					label1.setText(GUIUtil.getValue("jsp.termek.info.PRODUCT", "Product"));
				}
				TextView label2 = (TextView) linearLayoutChild.findViewById(R.id.product_item_accountnewname_label);
				if (label2 != null) {
					label2.setText(GUIUtil.getValue("jsp.SZAMLA_UJ_ELNEVEZESE", "New account name"));
				}

				listLayout.addView(linearLayoutChild);

				// measure(0, 0) means unspecified size, which gives the row's natural height
				// before layout. Each row overwrites childHeight, so the last row's height is the
				// one kept.
				linearLayoutChild.measure(0, 0);
				childHeight = linearLayoutChild.getMeasuredHeight();

				//Elválasztó, ha nem az utolsó gyerek
				if (accountChildData.get(groupIndex).size() - 1 != childIndex) {
					View separator = new View(parentActivity);
					separator
						.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
					separator.setBackgroundColor(0xFFBABAB9);
					listLayout.addView(separator);
				}
				childIndex++;
			}
			groupIndex++;
		}
	}

	/**
	 * Blanks only product_item_accountnewname; the confirmation copy and the error flags stay
	 * until the next edit or validation.
	 */
	private void clearTextFields() {
		for (List<Map<String, Object>> childList : accountChildData) {
			for (Map<String, Object> map : childList) {
				map.put("product_item_accountnewname", "");
			}
		}
	}

	/**
	 * Flags each row that contains an invalid character and returns the 1-based number of the
	 * first such row, counted across all groups. With groups of 2 and 3 rows, a bad name in the
	 * first row of the second group returns 3. It returns -1 if no row is bad, and
	 * VALIDATION_ERROR_EMPTY_FORM if every name is empty.
	 */
	private int isFormValid() {
		int result = -1;
		int counter = 0;
		boolean isEmpty = true;
		for (List<Map<String, Object>> childList : accountChildData) {
			for (Map<String, Object> childMap : childList) {

				String itemName = "";
				if (childMap.containsKey("product_item_accountnewname")) {
					itemName = childMap.get("product_item_accountnewname").toString();
				}


				if (containsInvalidCharacter(itemName)) {
					childMap.put("product_item_error", true);
					childMap
						.put("product_item_errortext", GUIUtil
							.getValue("mw.ERVENYTELENKARAKTER", "Invalid character")); //érvénytelen karakter
					// Only the first bad row sets the result; later bad rows are still flagged.
					if (result == -1) {
						result = counter + 1;
					}
				}
				else {
					childMap.put("product_item_error", false);
					childMap.put("product_item_errortext", "");
				}

				if (isEmpty && !itemName.equals("")) {
					isEmpty = false;
				}
				counter++;
			}
		}
		// An empty form has no invalid characters, so this case never hides a bad row.
		if (isEmpty) {
			result = VALIDATION_ERROR_EMPTY_FORM;
		}
		return result;
	}


	/**
	 * Makes two passes over the cached accounts and skips every UnavailableItem. The first pass
	 * collects class names in order of first appearance and creates a header for each, with its
	 * title looked up through Constants.ACCOUNT_NAMES and falling back to the class name. The
	 * second pass builds one row map per account and restores saved names and error texts from the
	 * bundle.
	 */
	private void fillAccountList(List<Account> szamlak) {
		accountGroupData = new ArrayList<Map<String, Object>>();
		accountChildData = new ArrayList<List<Map<String, Object>>>();

		List<String> accountTypes = new ArrayList<String>();

		for (Account szamla : szamlak) {
			if (!(szamla instanceof UnavailableItem)) {
				String accountType = szamla.getClassName();
				if (!accountTypes.contains(accountType)) {
					accountTypes.add(accountType);
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("account_group_name",
						  GUIUtil.getValue("jsp.main.title." + Constants.ACCOUNT_NAMES.get(accountType),
										   accountType));
					accountGroupData.add(m);
				}
			}
		}

		for (Account szamla : szamlak) {
			if (!(szamla instanceof UnavailableItem)) {
				String accountType = szamla.getClassName();
				int groupIndex = accountTypes.indexOf(accountType);
				// Groups are met in the same order as in the first pass, so a new group index
				// always equals the current size and adding one list is enough.
				if (accountChildData.size() < groupIndex + 1) {
					accountChildData.add(new ArrayList<Map<String, Object>>());
				}
				Map<String, Object> child = new HashMap<String, Object>();
				child.put("product_item_accounttype", szamla.getClassName());
				String id;

				if (szamla instanceof LoanItem) {
					id = ((LoanItem) szamla).getOriginalLoanName();
				}
				else {
					id = szamla.getAccountNumber();
				}
				child.put("product_item_id", id);

				child.put("product_item_accountname", szamla.getName());
				child.put("product_item_accountnumber", szamla.getAccountNumber());

				String name = "";
				String errorText = "";
				// The saved value is found by position: the row's index in its group is the size
				// of that group's list before the row is added. For example, the third row of
				// group 1 reads entry 2 of "productname1".
				List<String> names = tempbundle.getStringArrayList(BUNDLE_NAME_KEY + groupIndex);
				if (names != null && names.size() > 0) {
					name = names.get(accountChildData.get(groupIndex).size());
				}
				List<String> errors = tempbundle.getStringArrayList(BUNDLE_ERROR_KEY + groupIndex);
				if (errors != null && errors.size() > 0) {
					errorText = errors.get(accountChildData.get(groupIndex).size());
				}
				child.put("product_item_accountnewname", name);
				// The confirmation copy starts equal to the restored name, so step 2 shows it even
				// before any edit.
				child.put("product_item_accountnewname2", name);
				child
					.put("product_item_error", !errorText.equals(""));
				child.put("product_item_errortext", errorText);
				accountChildData.get(groupIndex).add(child);
			}
		}
	}

	/**
	 * @return <code>TRUE</code> eseten tartalmaz tiltott karaktert
	 */
	public static boolean containsInvalidCharacter(String value) {
		// null counts as valid. Otherwise any of the five listed characters makes the value
		// invalid, so "a(b" returns true.
		if (value != null) {
			char[] invalidCharacters = new char[]{'<', '>', '=', '(', ')'};
			for (int i = 0; i < invalidCharacters.length; i++) {
				if (value.indexOf(invalidCharacters[i]) > -1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Indicator label size is 9 on mobile and 16 otherwise; setTextSize(float) uses scaled pixels.
	 * The null checks skip labels that are not in the current layout.
	 */
	private void setThreeStepButtonsTextSize() {

		int textSize = 9;
		if (!StartupActivity.isMobile) {
			textSize = 16;
		}
		TextView text1 = (TextView) getParentActivity().findViewById(R.id.change_productname_step1_label);
		if (text1 != null) {
			text1.setTextSize(textSize);
		}
		TextView text2 = (TextView) getParentActivity().findViewById(R.id.change_productname_step2_label);
		if (text2 != null) {
			text2.setTextSize(textSize);
		}

		TextView text3 = (TextView) getParentActivity().findViewById(R.id.change_productname_step3_label);
		if (text3 != null) {
			text3.setTextSize(textSize);
		}
	}


}
