/*
 * Runs the three-step "suspend access" flow for the logged-in user: step 1 shows the user's
 * identification, step 2 asks for the password, step 3 shows the result. The constructor picks the
 * layout for the current step, either step 1 when opened from the menu or the step stored under
 * "actstep" in the page bundle. call_WebService reads the password from the step-2 layout and
 * sends it; initFeedbackGUI then reads the inherited jovahagyasAnswerForStep3 and either shows the
 * error or logs the user out. The template, account, error-row and saved-state hooks of the base
 * class are empty or return null or false here.
 */
package hu.galneto.otpdirektru.main.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.TemplateAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates.Templates;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.main.login.LogoutTask;
import hu.galneto.otpdirektru.main.menu.BasePage;
import hu.galneto.otpdirektru.threestep.ThreeStepProperties;
import hu.galneto.otpdirektru.util.FormatUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.List;
import java.util.Map;

public class SuspendAccess extends ThreeStepProperties {
	private EditText passwordEditText;
	/**
	 * The page's bundle, read once in the constructor to restore the step.
	 */
	private Bundle tempbundle;

	public SuspendAccess(Activity _parent, BasePage _bp, boolean fromMenu) {
		parentActivity = _parent;
		page = _bp;
		tempbundle = page.getActivity_bundle();
		showThirdPageWithoutSMSDialog = true;


		// From the menu the flow always starts at step 1 and the bundle is ignored; otherwise
		// "actstep" is read, defaulting to 1, and step() maps it to a layout.
		if ( fromMenu ) {
			resourceId = R.layout.suspend_access1;
			actStep = 1;
		} else {
			actStep = tempbundle.getInt("actstep", 1);
			step();
		}
	}

	/**
	 * Only steps 1 to 3 are mapped; any other value leaves resourceId unchanged.
	 */
	protected void step() {
		switch (actStep) {
			case 1:
				resourceId = R.layout.suspend_access1;
				break;
			case 2:
				resourceId = R.layout.suspend_access2;
				break;
			case 3:
				resourceId = R.layout.suspend_access3;
				break;
		}
	}

	@Override
	public void initFillOutFormGUI() {

		setCommonLanguageElements();

		GUIUtil.setLabelTextTo(parentActivity, R.id.suspendaccess_description_label1, "mobilalkalmazas.ui.suspendaccess.description1");
		GUIUtil.setLabelTextTo(parentActivity, R.id.suspendaccess_login_label, "mobilalkalmazas.ui.suspendaccess.azonosito");
		// Set directly as text, not looked up as a message key like the labels above.
		GUIUtil.setLabelText(parentActivity, R.id.suspendaccess_login_value, Identity.getIsIdentificationData());


		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.nextbutton, "mobilalkalmazas.ui.common.button.next");

	}

	private void setCommonLanguageElements() {

		GUIUtil.setLabelTextTo(parentActivity, R.id.suspendAccesslabel, "navmenu.hozzaferesletiltas");

		GUIUtil.setLabelTextTo(parentActivity, R.id.suspendaccess_step1_label, "mobilalkalmazas.ui.stepindicator.state.input");
		GUIUtil.setLabelTextTo(parentActivity, R.id.suspendaccess_step2_label, "mobilalkalmazas.ui.stepindicator.state.confirm");
		GUIUtil.setLabelTextTo(parentActivity, R.id.suspendaccess_step3_label, "mobilalkalmazas.ui.stepindicator.state.result");


		// Runs after the step labels get their text, and only resizes labels present in the
		// current layout.
		setThreeStepButtonsTextSize();

	}

	@Override
	public void initFeedbackGUI() {

		setCommonLanguageElements();

		// Null when no answer was stored, which is reported as a failure below.
		OutputAncestor answer = jovahagyasAnswerForStep3;
		TextView resultMessage = (TextView) parentActivity.findViewById(R.id.resultMessage);
		ImageView resultImage = (ImageView) parentActivity.findViewById(R.id.result_img);
		TextView transActionIdValue = (TextView) parentActivity.findViewById(R.id.transactionIdValue);
		TextView transActionIdLabel = (TextView) parentActivity.findViewById(R.id.transactionIdLabel);
		RelativeLayout resultField = (RelativeLayout) parentActivity.findViewById(R.id.resultField);
		LinearLayout errorButtonsRow = (LinearLayout) parentActivity.findViewById(R.id.errorButtonsRow);

		// The retry button label is set before the outcome is known, so it is ready whenever the
		// error row is shown.
		GUIUtil.setLabelTextTo(parentActivity, R.id.inlandtransfer3backbutton, "mobilalkalmazas.ui.transfers.tryagain");

		if (answer != null) {
			// An empty result means no message came back, and the generic failure text is shown
			// instead.
			String errors = FormatUtil.concatenateErrors(answer.getMessages());

			if (answer.isError()) {

				if (errors.length() > 0) {
					resultMessage.setText(errors);
				} else {
					resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.HIBA", "Transaction failed."));
				}

				resultImage.setVisibility(View.VISIBLE);
				resultImage.setImageResource(R.drawable.hiba);

				transActionIdValue.setVisibility(View.INVISIBLE);
				transActionIdLabel.setVisibility(View.INVISIBLE);
				// Only the error branch changes the result background; the null-answer branch
				// below leaves it as laid out.
				resultField.setBackgroundColor(0xFFFFF0F0);

				errorButtonsRow.setVisibility(View.VISIBLE);
			} else {

				// On success the session is ended by running LogoutTask with this activity.
				errorButtonsRow.setVisibility(View.GONE);

				//Logout the user.
				LogoutTask logoutTask = new LogoutTask();
				logoutTask.setActivity(parentActivity);
				logoutTask.execute();
			}
		} else {

			resultImage.setVisibility(View.VISIBLE);
			resultImage.setImageResource(R.drawable.hiba);
			resultMessage.setText(GUIUtil.getValue("mobilalkalmazas.mw.JOVAHAGYASKULDES.elutasitva", "Transaction error."));

			transActionIdValue.setVisibility(View.INVISIBLE);
			transActionIdLabel.setVisibility(View.INVISIBLE);

			errorButtonsRow.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void initConfirmationGUI() {

		setCommonLanguageElements();

		GUIUtil.setLabelTextTo(parentActivity, R.id.suspendaccess_description_label2, "mobilalkalmazas.ui.suspendaccess.description2");
		GUIUtil.setLabelTextTo(parentActivity, R.id.suspendaccess_password_label, "jsp.JELSZO");

		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.modifybutton, "mobilalkalmazas.ui.common.button.modify");
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.confirmbutton, "mobilalkalmazas.ui.common.button.confirm");
		GUIUtil.setLabelTextFromMessage(parentActivity, R.id.cancelbutton, "mobilalkalmazas.ui.common.button.cancel");

	}

	@Override
	protected List<? extends TemplateAncestor> getTemplates(Templates t) {
		// Returns null, as do the spinner listener and transfer-data hooks below, so this flow
		// offers no templates or account fields.
		return null;
	}

	@Override
	protected AdapterView.OnItemSelectedListener getFormSpinnerListener(List<? extends TemplateAncestor> transferTemplates) {
		return null;
	}

	@Override
	protected InputAncestorWithMobilToken fetchTransferData() {
		return null;
	}

	@Override
	public OutputAncestor call_WebService(InputAncestorWithMobilToken input) {

		// Must run while the step-2 layout is shown; otherwise the field is not found and getText
		// throws NullPointerException.
		passwordEditText = (EditText) parentActivity.findViewById(R.id.suspendaccess_password_value);

		// The input argument is ignored; only the typed password is sent.
		return OTPCommunicationFactory.communicationInstance().call_hozzaferesletiltas(
				passwordEditText.getText().toString());
	}

	/**
	 * Both error-row hooks are empty, so field-level errors are not highlighted on this screen.
	 */
	public void hideErrorRows() {
	}

	public void displayErrorRows(Map<String, String> errorFields) {
	}

	@Override
	protected void setFilloutFormTexts(String... eszlaszuveg) {
	}

	/**
	 * The password is not put in the saved state, which the system may keep outside the process:
	 * after the screen is rebuilt it is typed again.
	 */
	@Override
	public void onSaveState(Bundle savedInstanceState) {
	}

	@Override
	public void onRestoreState(Bundle savedInstanceState) {
	}

	@Override
	protected boolean checkAccountPrivileges(Account acc) {
		// Every account is rejected.
		return false;
	}

	protected String getMbeanValueString() {

		return null;
	}

	@Override
	public void onAccountChange(Account selectedAccount) {
	}

	private void setThreeStepButtonsTextSize() {


		int portraitTextSize =9;
		int landscapeTextSize =16;

		// Step labels use 9 when StartupActivity.isMobile is true and 16 otherwise.
		int textSize = StartupActivity.isMobile ? portraitTextSize : landscapeTextSize ;


		TextView tv;
		tv = (TextView)getParentActivity().findViewById(R.id.suspendaccess_step1_label);
		if (tv != null)
			tv.setTextSize(textSize);
		tv = (TextView)getParentActivity().findViewById(R.id.suspendaccess_step2_label);
		if (tv != null)
			tv.setTextSize(textSize);
		tv = (TextView)getParentActivity().findViewById(R.id.suspendaccess_step3_label);
		if (tv != null)
			tv.setTextSize(textSize);


	}

}
