/*
 * Tests the phone form for service payments, where a category and a provider are chosen and that
 * provider's own input fields appear on the form. Fields can be masked phone numbers, integers,
 * text or choice spinners, each checked on Next, and the provider sets a minimum and a maximum
 * amount. Tests choose entries through AppDriver.chooseService, read selections back as
 * ServiceListItem names, and check steps 2 and 3 as the transfer tests do. One test changes the
 * provider list held by ResourceUtil. The server tests reset the bank stub and check the
 * commission, the history and a refusal.
 */
package hu.galneto.otpdirektru.threestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceField;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceListItem;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Service payment (SERVICE_PAYMENT) on a phone, over the providers of Test_XML/ebppxml*.xml. */
@RunWith(AppTestRunner.class)
public class ServicePaymentTest {

	/**
	 * The cast requires a three-step page to be current.
	 */
	private static int step() {
		return ((ThreeStepPageTemplate) BaseActivityMobil.basePage).properties.getActStep();
	}


	/**
	 * The category and provider spinners hold ServiceListItem objects, so the name is read from
	 * the item rather than from its text.
	 */
	private static String chosen(Activity base, int spinnerId) {
		return ((ServiceListItem) ((Spinner) base.findViewById(spinnerId)).getSelectedItem()).getName();
	}

	@Test
	public void demoPaymentWithMaskedFieldCommissionAndSmsApproval() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openOperations(base, 3);
		assertEquals("Service payments", AppDriver.text(base, R.id.transferlabel));
		AppDriver.chooseService(base, R.id.categorySpinner, "Mobile");
		AppDriver.chooseService(base, R.id.providerSpinner, "Svyaz-Plus");
		assertEquals("Номер телефона", AppDriver.text(base, R.id.inputFieldName1));
		// The limit label starts with a space; Svyaz-Plus allows 10 to 15000 RUB.
		assertEquals(" Min. 10 RUB, max. 15000 RUB", AppDriver.text(base, R.id.amountLimitLabel));
		AppDriver.type(base, R.id.inputField1, "9161234567");
		// The ten digits typed are shown through the mask as +7 (916) 123-45-67, and the
		// confirmation page shows the masked form too.
		assertEquals("+7 (916) 123-45-67", AppDriver.text(base, R.id.inputField1));
		AppDriver.type(base, R.id.amountEditText, "300");
		AppDriver.click(base, R.id.nextbutton);

		assertEquals(2, step());
		assertEquals("Mobile", AppDriver.text(base, R.id.categoryValue));
		assertEquals("Svyaz-Plus", AppDriver.text(base, R.id.providerValue));
		assertEquals("300.00 RUR", AppDriver.text(base, R.id.amountValue));
		assertEquals("+7 (916) 123-45-67", AppDriver.text(base, R.id.inputValue1));
		// The demo commission here is 0.0, while the server charges 5.0 on the same 300 payment
		// from the template.
		assertEquals("0.0 RUR", AppDriver.text(base, R.id.commissionValue));
		AppDriver.click(base, R.id.confirmbutton);
		AppDriver.confirmSms(null);
		assertEquals(3, step());
		assertEquals("1234567", AppDriver.text(base, R.id.transactionIdValue));
		assertEquals(View.VISIBLE, base.findViewById(R.id.buttonsRow).getVisibility());
	}

	@Test
	public void templateAndProviderSearchFillTheFormAndModifyKeepsIt() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 3);
		((Spinner) base.findViewById(R.id.initialFormSpinner)).setSelection(1);
		// Template position 1 restores category, provider, the masked phone field and the amount
		// together.
		AppDriver.idle();
		assertEquals("Mobile", chosen(base, R.id.categorySpinner));
		assertEquals("Svyaz-Plus", chosen(base, R.id.providerSpinner));
		assertEquals("+7 (916) 123-45-67", AppDriver.text(base, R.id.inputField1));
		assertEquals("300.00", AppDriver.text(base, R.id.amountEditText));

		AppDriver.click(base, R.id.nextbutton);
		AppDriver.click(base, R.id.modifybutton);
		assertEquals(1, step());
		assertEquals("Svyaz-Plus", chosen(base, R.id.providerSpinner));
		assertEquals("+7 (916) 123-45-67", AppDriver.text(base, R.id.inputField1));

		// The provider search opens on the step 1 form restored by Modify.
		AppDriver.click(base, R.id.providerSearchButton);
		Dialog search = null;
		// Keeps the last showing dialog that holds the filter field, since the shown list can also
		// hold other dialogs.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.isShowing() && shown.findViewById(R.id.providerFilterEditText) != null) {
				search = shown;
			}
		}
		((EditText) search.findViewById(R.id.providerFilterEditText)).setText("efir");
		// The filter "efir" leaves one match; clicking its row view picks the provider and
		// switches the category to match it.
		ListView found = (ListView) search.findViewById(R.id.providerist);
		assertEquals(1, found.getAdapter().getCount());
		found.getAdapter().getView(0, null, found).performClick();
		AppDriver.idle();
		assertEquals("Internet and TV", chosen(base, R.id.categorySpinner));
		assertEquals("Efir-TV", chosen(base, R.id.providerSpinner));
		// The limit label follows the new provider: Efir-TV allows 200 to 30000 RUB.
		assertEquals(" Min. 200 RUB, max. 30000 RUB", AppDriver.text(base, R.id.amountLimitLabel));
	}

	@Test
	public void categoryProviderLimitsAndProviderFieldsAreChecked() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 3);
		// The category is checked before the provider: with nothing chosen only the category error
		// is read, and the provider error is read once a category is chosen.
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("Please, choose category first!", AppDriver.text(base, R.id.categoryError));
		AppDriver.chooseService(base, R.id.categorySpinner, "Utilities");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("Please, choose a provider!", AppDriver.text(base, R.id.providerError));

		AppDriver.chooseService(base, R.id.providerSpinner, "Northern Settlement Centre");
		// An integer field, a choice of five periods and a text field.
		assertEquals("Лицевой счёт", AppDriver.text(base, R.id.inputFieldName1));
		assertEquals("Период оплаты", AppDriver.text(base, R.id.inputSpinnerName1));
		assertEquals("Адрес", AppDriver.text(base, R.id.inputFieldName2));
		assertEquals(5, ((Spinner) base.findViewById(R.id.inputSpinner1)).getCount());
		AppDriver.type(base, R.id.amountEditText, "50");
		// 50 is below this provider's minimum, and the empty account and address fields are
		// reported on the same click.
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("The amount is below the provider's minimum.", AppDriver.text(base, R.id.amountError));
		assertEquals("Please fill in this field.", AppDriver.text(base, R.id.input1Error));
		assertEquals("Please fill in this field.", AppDriver.text(base, R.id.input2Error));
		// 100001 is above the maximum.
		AppDriver.type(base, R.id.amountEditText, "100001");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("The amount is above the provider's maximum.", AppDriver.text(base, R.id.amountError));

		AppDriver.type(base, R.id.amountEditText, "1000");
		AppDriver.type(base, R.id.inputField1, "123456");
		AppDriver.type(base, R.id.inputField2, "Lenina 1");
		((Spinner) base.findViewById(R.id.inputSpinner1)).setSelection(2);
		// Confirmation values are numbered in the provider's field order, so the period chosen at
		// spinner position 2 shows as input value 2, after the account number.
		AppDriver.click(base, R.id.nextbutton);
		assertEquals(2, step());
		assertEquals("Март", AppDriver.text(base, R.id.inputValue2));
	}

	/** The provider list may hold a provider that asks for no fields. */
	@Test
	public void providerWithoutFieldsReachesConfirmation() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 3);
		// Empties the field map of provider list entry 301 before the category and provider are
		// chosen, so there are no input fields to check on Next.
		ResourceUtil.getServiceProviderList().get(301).setFields(new HashMap<Integer, ServiceField>());
		AppDriver.chooseService(base, R.id.categorySpinner, "Internet and TV");
		AppDriver.chooseService(base, R.id.providerSpinner, "Set-Dom");
		AppDriver.type(base, R.id.amountEditText, "500");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals(2, step());
		// With no field values the note ends right after the amount sentence and keeps its
		// trailing space.
		assertEquals("Payment for Set-Dom services, amount 500.00. ", AppDriver.text(base, R.id.confirmNoteValue));
	}

	@Test
	public void maskedFieldMustBeComplete() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 3);
		AppDriver.chooseService(base, R.id.categorySpinner, "Mobile");
		AppDriver.chooseService(base, R.id.providerSpinner, "Telecom-Vostok");
		// Three digits fill only part of the phone mask, which is reported as an empty field.
		AppDriver.type(base, R.id.inputField1, "916");
		AppDriver.type(base, R.id.amountEditText, "100");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("Please fill in this field.", AppDriver.text(base, R.id.input1Error));
		assertEquals(1, step());
	}

	@Test
	public void serverPaymentFromTemplateMovesTheMoney() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		AppDriver.openMenu(base, 1, 3);
		((Spinner) base.findViewById(R.id.initialFormSpinner)).setSelection(1);
		// The server's template is a Svyaz-Plus payment of 300.
		AppDriver.idle();
		assertEquals("Svyaz-Plus", chosen(base, R.id.providerSpinner));
		AppDriver.click(base, R.id.nextbutton);
		// The server charges 5.0 on the 300, and the history then lists the payment and the
		// commission as two debits.
		assertEquals("5.0 RUR", AppDriver.text(base, R.id.commissionValue));
		AppDriver.click(base, R.id.confirmbutton);
		AppDriver.confirmSms(AppDriver.server().lastSmsCode());
		assertEquals(3, step());
		assertEquals("The transaction was completed successfully.", AppDriver.text(base, R.id.resultMessage));
		AppDriver.click(base, R.id.inlandtransfer3historybutton);
		AppDriver.click(base, R.id.doButton);
		assertTrue(AppDriver.shows(base, "-300.00 RUR"));
		assertTrue(AppDriver.shows(base, "-5.00 RUR"));
	}

	@Test
	public void serverRefusesAnAmountOverTheBalance() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		AppDriver.openMenu(base, 1, 3);
		// Selects the account whose item starts with this number; if more than one matched the
		// last would win, and with none the default stays.
		Spinner accounts = (Spinner) base.findViewById(R.id.accountNumberSelectorSpinner);
		for (int i = 0; i < accounts.getCount(); i++) {
			if (accounts.getAdapter().getItem(i).toString().startsWith("40817810500000000002")) {
				accounts.setSelection(i);
			}
		}
		AppDriver.idle();
		AppDriver.chooseService(base, R.id.categorySpinner, "Utilities");
		AppDriver.chooseService(base, R.id.providerSpinner, "Northern Settlement Centre");
		AppDriver.type(base, R.id.inputField1, "123456");
		AppDriver.type(base, R.id.inputField2, "Lenina 1");
		// Within the balance of 35 000.50, but not with the 1% commission.
		AppDriver.type(base, R.id.amountEditText, "35000");
		AppDriver.click(base, R.id.nextbutton);
		AppDriver.click(base, R.id.confirmbutton);
		assertEquals("Insufficient funds.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Insufficient funds.", AppDriver.text(base, R.id.resultMessage));
	}
}
