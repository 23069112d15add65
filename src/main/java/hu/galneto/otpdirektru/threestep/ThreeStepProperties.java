/*
 * Base class for the three-step forms: subclasses supply the screens, data collection, error
 * display and web service call, and this class wires the shared buttons, moves between steps and
 * filters source accounts. The next button on step one builds the input through fetchTransferData
 * and then either starts a ValidateTask or advances directly. The confirm button on step two
 * starts a TransferTask with that same input, and modify or cancel return to step one. Each step
 * change sets actStep, writes it to the page bundle under "actstep", calls step() and rebuilds the
 * sub view. The activity, the pending input, the step-three answer and the commission are static,
 * so all instances share them.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.ListMBean;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.main.menu.QueryBankcardsResult;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class ThreeStepProperties {

	protected BasePage page;

	protected int resourceId;

	/**
	 * Static, so the last value passed to setCommission is seen by every form.
	 */
	protected static float commission = 0;

	/**
	 * Input built at step one and sent again by the confirm button at step two; static, so it is
	 * shared by all forms.
	 */
	static InputAncestorWithMobilToken commonInputAncestor;

	protected static OutputAncestor jovahagyasAnswerForStep3;

	/**
	 * Activity used for every view lookup and dialog; it is static, so setting it through any
	 * instance changes it for all of them.
	 */
	protected static Activity parentActivity;

	private boolean valid;

	/**
	 * Set by the modify button and by back at step two, and cleared by cancel.
	 */
	protected boolean modify = false;
	protected boolean showThirdPageWithoutSMSDialog = false;

	Spinner initialFormSpinner;

	/**
	 * ARGB colours for a table row with and without a validation error, applied in
	 * displayErrorInsideInputTable.
	 */
	static final int erronousTableRowBackGroundColor = 0xFFFFE0E0;

	final static int normalTableRowBackGroundColor = 0xFFF6F6F5;

	/**
	 * Stays 0 until one of the init methods runs, then holds 1 to 3, matching STEP1 to STEP3.
	 */
	protected int actStep = 0;

	public static final int STEP1 = 1;
	public static final int STEP2 = 2;
	public static final int STEP3 = 3;

	public Activity getParentActivity() {

		return parentActivity;

	}

	public void setParentActivity(Activity parentActivity) {

		ThreeStepProperties.parentActivity = parentActivity;

	}

	public OutputAncestor getJovahagyasAnswerForStep3() {

		return jovahagyasAnswerForStep3;

	}

	public void setJovahagyasAnswerForStep3(OutputAncestor jovahagyasAnswerForStep3) {

		ThreeStepProperties.jovahagyasAnswerForStep3 = jovahagyasAnswerForStep3;

	}

	public InputAncestorWithMobilToken getCommonInputAncestor() {

		return commonInputAncestor;

	}

	public void setCommonInputAncestor(InputAncestorWithMobilToken commonInputAncestor) {

		ThreeStepProperties.commonInputAncestor = commonInputAncestor;

	}

	public int getActStep() {

		return actStep;

	}

	public void setActStep(int actStep) {

		this.actStep = actStep;

	}

	/**
	 * Advances only from 1 to 2 and from 2 to 3; at step three, or before any init, it does
	 * nothing. The bundle is updated before step() and the view rebuild, so it names the step
	 * being shown.
	 */
	public void nextStep() {

		if (actStep == STEP1) {

			actStep = STEP2;
			page.getActivity_bundle().putInt("actstep", STEP2);
			step();
			GUIUtil.setSubView(parentActivity, page);

		} else if (actStep == STEP2) {

			actStep = STEP3;
			page.getActivity_bundle().putInt("actstep", STEP3);
			step();
			GUIUtil.setSubView(parentActivity, page);

		}

	}

	/**
	 * Each init method sets actStep before building the screen, so the subclass GUI code and the
	 * button handlers read the step being shown.
	 */
	public void initFillOutForm() {

		actStep = STEP1;
		setThreeStepButtonsTextSize();

		initFillOutFormGUI();
		initFillOutFormButtons();

	}

	public void initFeedback() {

		actStep = STEP3;
		setThreeStepButtonsTextSize();

		initFeedbackButtons();
		initFeedbackGUI();

	}

	public void initConfirmation() {

		actStep = STEP2;
		setThreeStepButtonsTextSize();

		initConfirmationGUI();
		initConfirmationButtons();

	}

	private void initFillOutFormButtons() {

		Button nextbtn = (Button) parentActivity.findViewById(R.id.nextbutton);
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.nextbutton, "mobilalkalmazas.ui.common.button.next");
		nextbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// A null input skips ValidateTask and goes straight to step two. Otherwise the
				// input is validated in the background and stays in the shared field for the
				// confirm step.
				commonInputAncestor = fetchTransferData();

				if (commonInputAncestor != null) {

					ValidateTask validateTask = new ValidateTask(parentActivity, ThreeStepProperties.this);
					validateTask.execute(commonInputAncestor);

				} else {

					nextStep();
				}

			}
		});

	}

	private void initFeedbackButtons() {

		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.nextbutton, "mobilalkalmazas.ui.common.button.next");
		Button cardtransfer3transactionsbutton = (Button) parentActivity.findViewById(R.id.transactionsbutton);
		GUIUtil.setLabelTextTo(parentActivity, R.id.transactionsbutton, "mobilalkalmazas.ui.threestep.history.title");
		// The transactions and history buttons may be missing from the layout, so each listener is
		// attached only when its view exists.
		if (cardtransfer3transactionsbutton != null) {

			cardtransfer3transactionsbutton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					GUIUtil.showTransactionFormView(parentActivity);

				}
			});
		}

		Button cardtransfer3historybutton = (Button) parentActivity.findViewById(R.id.inlandtransfer3historybutton);
		GUIUtil.setLabelTextTo(parentActivity, R.id.inlandtransfer3historybutton, "mobilalkalmazas.ui.menu.queries.accountHistory");
		if (cardtransfer3historybutton != null) {

			cardtransfer3historybutton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					GUIUtil.showHistoryView(parentActivity);

				}
			});
		}

		// Back from feedback returns to step one without changing the modify flag or the bundle.
		Button inlandtransfer3backbutton = (Button) parentActivity.findViewById(R.id.inlandtransfer3backbutton);
		if (inlandtransfer3backbutton != null) {

			inlandtransfer3backbutton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

					setActStep(STEP1);
					step();
					GUIUtil.setSubView(parentActivity, page);
				}

			});

		}

	}

	private void initConfirmationButtons() {

		Button transfer3nextbutton = (Button) parentActivity.findViewById(R.id.confirmbutton);
		Button transfer3modifybutton = (Button) parentActivity.findViewById(R.id.modifybutton);
		Button transfer3cancelbutton = (Button) parentActivity.findViewById(R.id.cancelbutton);

		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.modifybutton, "mobilalkalmazas.ui.common.button.modify");
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.confirmbutton, "mobilalkalmazas.ui.common.button.confirm");
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.cancelbutton, "mobilalkalmazas.ui.common.button.cancel");

		// These three buttons are looked up without null checks, so every confirmation layout must
		// contain them.
		transfer3nextbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Confirm sends the input stored at step one, not a new read of the form.
				TransferTask transferTask = new TransferTask(parentActivity, ThreeStepProperties.this);
				transferTask.execute(commonInputAncestor);
			}
		});

		transfer3modifybutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Modify and cancel both rebuild step one; the only difference is the modify flag
				// they leave behind.
				modify = true;
				setActStep(STEP1);
				step();
				GUIUtil.setSubView(parentActivity, page);

			}
		});

		transfer3cancelbutton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				modify = false;
				setActStep(STEP1);
				step();
				GUIUtil.setSubView(parentActivity, page);

			}
		});

	}

	/**
	 * Fills initialFormSpinner with one entry for each card whose status is not "0", showing the
	 * formatted card number and the card type name on two lines. If the query failed, an alert is
	 * shown and the spinner is still made visible with an empty list. initialFormSpinner must
	 * already be set, which initFormSpinner does.
	 */
	public void handleQueryBankcardsResult(QueryBankcardsResult queryBankcardsResult) {

		Vector<String> cardNumbersVector = new Vector<String>();
		if (queryBankcardsResult.isSuccess()) {
			List<Record_OTPUGYFELKARTYALEKERDEZES> card = queryBankcardsResult.getCards();
			if (card != null && card.size() > 0) {
				for (Record_OTPUGYFELKARTYALEKERDEZES record_OTPUGYFELKARTYALEKERDEZES : card) {
					if (!"0".equals(record_OTPUGYFELKARTYALEKERDEZES.getKartyastatusz())) {
						cardNumbersVector.add(FormatUtil.formatCardNumber(record_OTPUGYFELKARTYALEKERDEZES.getKartyaszam()) + "\n" + record_OTPUGYFELKARTYALEKERDEZES.getKartyatipusnev());
					}
				}
			}
		} else {
			GUIUtil.showAlert(parentActivity, GUIUtil.getValue("mobilalkalmazas.ui.android.cardsqueryfailed", "A bankkártyákat nem sikerült lekérdezni."));
		}

		ArrayAdapter<String> intialCardAdapter = new ArrayAdapter<String>(parentActivity, android.R.layout.simple_spinner_item, cardNumbersVector);

		intialCardAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		initialFormSpinner.setAdapter(intialCardAdapter);
		initialFormSpinner.setVisibility(View.VISIBLE);

	}

	/**
	 * Template names come from the subclass's getTemplates. When there is at least one, a prompt
	 * is placed first, so two templates give three entries and entry i maps to template i-1. When
	 * there are none, a single placeholder is shown and the spinner is disabled with no listener.
	 */
	protected void initFormSpinner() {

		initialFormSpinner = (Spinner) parentActivity.findViewById(R.id.initialFormSpinner);

		Templates templates = OTPCommunicationFactory.communicationInstance().getTemplates();
		List<? extends TemplateAncestor> templs;
		templs = null;
		if (templates != null) {
			templs = getTemplates(templates);
		}
		String[] templatenames;
		if (templs != null && templs.size() > 0) {
			Vector<String> templateNamesVector = new Vector<String>(templs.size());
			templateNamesVector.add(GUIUtil.getValue("jsp.celszamlasablon.VALASSZON", "Kérem, válasszon..."));
			for (TemplateAncestor templ : templs) {
				templateNamesVector.add(templ.getName());
			}
			templatenames = templateNamesVector.toArray(new String[] {});
			AdapterView.OnItemSelectedListener listener = getFormSpinnerListener(templs);
			initialFormSpinner.setOnItemSelectedListener(listener);
			initialFormSpinner.setEnabled(true);
		} else {
			templatenames = new String[] { GUIUtil.getValue("jsp.celszamlasablon.NINCSSABLON", "No templates") };
			initialFormSpinner.setOnItemSelectedListener(null);
			initialFormSpinner.setEnabled(false);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(parentActivity, R.layout.templatetextview, templatenames);

		adapter.setDropDownViewResource(R.layout.single_choice);
		initialFormSpinner.setAdapter(adapter);

	}

	/**
	 * Hides the progress bar and advances one step; the method is not final, so a subclass may
	 * replace it.
	 */
	public void checkSpecificValidation() {

		GUIUtil.hideProgressBar();
		nextStep();

	}

	protected abstract AdapterView.OnItemSelectedListener getFormSpinnerListener(List<? extends TemplateAncestor> templates);

	protected abstract void setFilloutFormTexts(String... customTexts);

	/**
	 * Subclasses rebuild their state for actStep here; every step change in this class calls it
	 * before the sub view is rebuilt.
	 */
	protected abstract void step();

	protected abstract InputAncestorWithMobilToken fetchTransferData();

	public abstract void onSaveState(Bundle saveState);

	public abstract void onRestoreState(Bundle savedState);

	public abstract void onAccountChange(Account fromAccount);

	public abstract void initFillOutFormGUI();

	public abstract void initFeedbackGUI();

	public abstract void initConfirmationGUI();

	public abstract void displayErrorRows(Map<String, String> errorMap);

	public abstract void hideErrorRows();

	public abstract OutputAncestor call_WebService(InputAncestorWithMobilToken inputAncestorWithMobilToken);

	/**
	 * The commission goes into the shared static field, and the valid flag is kept on this
	 * instance.
	 */
	public void setCommission(float commission, boolean valid) {

		ThreeStepProperties.commission = commission;
		this.valid = valid;

	}

	public void beneficiaryChecked(boolean denied) {

	}

	public int getResourceId() {

		return resourceId;

	}

	public void setResourceId(int resourceId) {

		this.resourceId = resourceId;

	}

	/**
	 * Colours the row for one field and shows or hides its error line. Returns true only when
	 * errorMap holds a non-null message under errorMapCode, and a null errorMap counts as no
	 * error. On mobile, plusrow2 and plusrow4 are looked up as LinearLayout and all other rows as
	 * TableRow; off mobile every row is a LinearLayout.
	 */
	protected boolean displayErrorInsideInputTable(Map<String, String> errorMap, String errorMapCode, int tableRow, int mobiltableRow, int errorTextView1) {

		boolean result = false;
		LinearLayout mobiltransfer_table_row_linear_layout = null;
		TableRow transfer_table_row = null;
		if (StartupActivity.isMobile) {
			if (tableRow != R.id.plusrow2 && tableRow != R.id.plusrow4) {
				transfer_table_row = (TableRow) parentActivity.findViewById(tableRow);
			} else {
				mobiltransfer_table_row_linear_layout = (LinearLayout) parentActivity.findViewById(tableRow);
			}
		} else {
			mobiltransfer_table_row_linear_layout = (LinearLayout) parentActivity.findViewById(tableRow);
		}

		TextView errorRow1 = (TextView) parentActivity.findViewById(errorTextView1);

		LinearLayout mobiltransfer_error_row = (LinearLayout) parentActivity.findViewById(mobiltableRow);
		if (errorMap == null || errorMap.get(errorMapCode) == null) {
			if (StartupActivity.isMobile) {
				if (tableRow != R.id.plusrow2 && tableRow != R.id.plusrow4) {
					transfer_table_row.setBackgroundColor(normalTableRowBackGroundColor);
				} else {
					mobiltransfer_table_row_linear_layout.setBackgroundColor(normalTableRowBackGroundColor);
				}
			} else {
				mobiltransfer_table_row_linear_layout.setBackgroundColor(normalTableRowBackGroundColor);
			}
			mobiltransfer_error_row.setVisibility(View.GONE);
		} else {
			if (StartupActivity.isMobile) {
				if (tableRow != R.id.plusrow2 && tableRow != R.id.plusrow4) {
					transfer_table_row.setBackgroundColor(erronousTableRowBackGroundColor);
				} else {
					mobiltransfer_table_row_linear_layout.setBackgroundColor(erronousTableRowBackGroundColor);
				}
			} else {
				mobiltransfer_table_row_linear_layout.setBackgroundColor(erronousTableRowBackGroundColor);
			}
			mobiltransfer_error_row.setVisibility(View.VISIBLE);
			errorRow1.setText(errorMap.get(errorMapCode));
			result = true;
		}

		return result;

	}

	public void bankChosen(BranchEntity branch) {

	}

	/**
	 * Joins the localised prefix and the given detail with a space and shows them in a dialog
	 * whose only button closes it.
	 */
	public void commissionNotValid(String infom) {

		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		String message = GUIUtil.getValue("mobilalkalmazas.ui.commission.validation_error", "Some error occured during commission validation.") + " " + infom;
		builder.setMessage(message).setNegativeButton("ok", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Copies StartupActivity.validAccounts, so the shared list is not changed, then drops each
	 * account for which checkAccountPrivileges returns true. The remaining accounts go to the
	 * account spinner together with limitMbeanCheck's result.
	 */
	protected void updateSourceAccounts() {

		List<Account> accountList = new ArrayList<Account>(StartupActivity.validAccounts);
		List<Account> accountsToRemove = new ArrayList<Account>();
		for (Account item : accountList) {
			if (checkAccountPrivileges(item)) {
				accountsToRemove.add(item);
			}
		}
		accountList.removeAll(accountsToRemove);
		GUIUtil.updateAccountSpinner(parentActivity, page, accountList, limitMbeanCheck());

	}

	/**
	 * Returning true removes the account from the source spinner and from the isAllowedToEnter
	 * count.
	 */
	protected abstract boolean checkAccountPrivileges(Account item);

	/**
	 * Reads the menusForConstructionCode list of the HomeBankHun bean, takes the entry named by
	 * getMbeanValueString, splits it on commas and returns true when any piece equals checkable
	 * exactly. For the value "A,B" and checkable "B" the result is true. A missing bean, list or
	 * entry gives false, and a null checkable is compared as empty text.
	 */
	protected boolean mbeanCheck(String checkable) {

		if (checkable == null)
			checkable = "";

		if (Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankHun") != null) {
			Map<String, ListMBean> mbeanslist = ((MBean) Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankHun")).getListMbeans();
			if (mbeanslist != null) {
				ListMBean listmbean = mbeanslist.get("menusForConstructionCode");
				if (listmbean != null && listmbean.getValue(getMbeanValueString()) != null) {
					String[] codes = listmbean.getValue(getMbeanValueString()).getValue().split(",");
					for (String s : codes) {
						if (s.compareTo(checkable) == 0)
							return true;
					}
				}
			}
		}

		return false;

	}

	protected abstract String getMbeanValueString();

	/**
	 * With the default empty key this returns true without reading the session. Otherwise it
	 * returns true only when the ShowCardBalanceWithCreditLimit entry for that key in the
	 * HomeBankCommon bean is exactly "true".
	 */
	protected boolean limitMbeanCheck() {

		if (getLimitMbeanValueString().equals(""))
			return true;

		if (Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon") != null) {
			Map<String, ListMBean> mbeanslist = ((MBean) Session.getBejelentkezesiAdatok().getMbeans().get("HomeBankCommon")).getListMbeans();
			if (mbeanslist != null) {
				ListMBean listmbean = mbeanslist.get("ShowCardBalanceWithCreditLimit");
				if (listmbean != null && listmbean.getValue(getLimitMbeanValueString()) != null) {
					String mbeanvalue = listmbean.getValue(getLimitMbeanValueString()).getValue();
					if (mbeanvalue != null && "true".equals(mbeanvalue)) {
						return true;
					}
				}
			}
		}
		return false;

	}

	protected String getLimitMbeanValueString() {

		return "";

	}

	protected abstract List<? extends TemplateAncestor> getTemplates(Templates templates);

	/**
	 * Uses the same filter as updateSourceAccounts on the given list: entry is allowed when at
	 * least one account remains, so an empty list gives false.
	 */
	public boolean isAllowedToEnter(List<Account> filteredlist) {

		boolean isAllowed = true;
		List<Account> accountList = new ArrayList<Account>(filteredlist);
		List<Account> accountsToRemove = new ArrayList<Account>();
		for (Account item : accountList) {
			if (checkAccountPrivileges(item)) {
				accountsToRemove.add(item);
			}
		}
		accountList.removeAll(accountsToRemove);
		if (accountList.isEmpty()) {
			isAllowed = false;
		}
		return isAllowed;

	}

	public void generateComment() {

	}

	/**
	 * By default the back key after step three is reported as unhandled; ThreeStepPageTemplate
	 * returns this value.
	 */
	public boolean onKeyBackAfterFinish() {

		return false;

	}

	/**
	 * No procedure name by default; the page returns this value from its own getProcedure.
	 */
	public String getProcedure() {

		return null;

	}

	private void setThreeStepButtonsTextSize() {

		// Step labels use 16 dip, or 8 dip on mobile, and any label missing from the layout is
		// skipped.
		int textSize = 16;
		if (StartupActivity.isMobile) {

			textSize = 8;

		}

		TextView transferstep1label = (TextView) getParentActivity().findViewById(R.id.transfer_step1_label);
		if (transferstep1label != null) {

			transferstep1label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		}

		TextView transferstep2label = (TextView) getParentActivity().findViewById(R.id.transfer_step2_label);
		if (transferstep2label != null) {

			transferstep2label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		}

		TextView transferstep3label = (TextView) getParentActivity().findViewById(R.id.transfer_step3_label);
		if (transferstep3label != null) {

			transferstep3label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

		}

	}

	/**
	 * Cards give their available balance when limitMbeanCheck is true and their limit balance
	 * otherwise; all other accounts give getBalance.
	 */
	protected Double getNeededBalance(Account acc) {

		Double realBalance;
		if (acc instanceof CardItem) {
			if (limitMbeanCheck()) {
				realBalance = ((CardItem) acc).getAvailableBalance();
			} else {
				realBalance = ((CardItem) acc).getLimitBalance();
			}

		} else {
			realBalance = acc.getBalance();
		}
		return realBalance;

	}

}
