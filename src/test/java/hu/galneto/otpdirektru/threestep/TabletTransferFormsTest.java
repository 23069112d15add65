/*
 * Runs each transfer form of the tablet layout once, opening it from the menu column under
 * Transfers by its title. Every test fills what its form needs and then calls
 * nextRotateAndConfirm, which takes the form to step 2, rotates the screen, checks one shown value
 * twice and confirms with the SMS code. Demo tests pass no server, so the code is null; the server
 * test passes the stub so its last sent code is used. The step is read from
 * BaseActivityTablet.basePage rather than from the phone activity.
 */
package hu.galneto.otpdirektru.threestep;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The transfer forms on a tablet: each form from the menu column; a rotation at step 2 rebuilds the
 * page from its bundle and keeps the step; Confirm with the SMS code gives step 3.
 */
@RunWith(AppTestRunner.class)
public class TabletTransferFormsTest {


	@Test
	public void demoDomesticRur() {
		// Unlike the within-bank form, the other-bank form takes a typed BIC instead of a branch
		// spinner.
		Activity base = open("Transfer to another bank");
		AppDriver.type(base, R.id.beneficiaryNameEditText, "Petrov Petr");
		AppDriver.type(base, R.id.beneficiaryAccountEditText, "40817810900000001234");
		AppDriver.type(base, R.id.beneficiaryBicEditText, "049999201");
		AppDriver.type(base, R.id.plustexttocommentEditText, "Rent for May");
		AppDriver.type(base, R.id.amountEditText, "100");
		nextRotateAndConfirm(base, R.id.amountValue, "100,00 RUR", null);
	}

	@Test
	public void demoIntraBank() {
		Activity base = open("Transfer within the bank");
		((Spinner) base.findViewById(R.id.bankSpinner)).setSelection(2);
		// Branch 2 is chosen as in the phone test, then the same fields are typed.
		AppDriver.idle();
		AppDriver.type(base, R.id.beneficiaryNameEditText, "Petrov Petr");
		AppDriver.type(base, R.id.beneficiaryAccountEditText, "40817810900000001234");
		AppDriver.type(base, R.id.plustexttocommentEditText, "Gift");
		AppDriver.type(base, R.id.amountEditText, "200");
		nextRotateAndConfirm(base, R.id.amountValue, "200,00 RUR", null);
	}

	@Test
	public void demoIntraClient() {
		Activity base = open("Transfer between own accounts");
		AppDriver.type(base, R.id.amountEditText, "100");
		nextRotateAndConfirm(base, R.id.amountValue, "100.00 RUR", null);
	}

	@Test
	public void demoServicePayment() {
		Activity base = open("Service payments");
		AppDriver.chooseService(base, R.id.categorySpinner, "Mobile");
		AppDriver.chooseService(base, R.id.providerSpinner, "Svyaz-Plus");
		AppDriver.type(base, R.id.inputField1, "9161234567");
		AppDriver.type(base, R.id.amountEditText, "300");
		nextRotateAndConfirm(base, R.id.inputValue1, "+7 (916) 123-45-67", null);
	}

	@Test
	public void demoTransactionByCardNumber() {
		Activity base = open("Transfer by card number");
		// The demo beneficiary check names the owner of this card, and that name is the value
		// checked across the rotation.
		AppDriver.type(base, R.id.beneficiaryCardEdit, BankServer.OTHER_CARD);
		AppDriver.type(base, R.id.amountEditText, "300");
		AppDriver.type(base, R.id.commentEditText, "Thanks");
		nextRotateAndConfirm(base, R.id.beneficiaryNameValue, "Иванов Алексей Сергеевич", null);
	}

	@Test
	public void serverIntraClient() {
		BankServer server = AppDriver.server();
		server.reset();
		// start(true) gives the tablet layout as in open; the stub supplies the login id and its
		// current password.
		Activity base = AppDriver.serverLogin(AppDriver.start(true), BankServer.LOGIN_ID, server.password());
		AppDriver.openTabletMenu(base, "Transfers", "Transfer between own accounts");
		AppDriver.type(base, R.id.amountEditText, "100");
		nextRotateAndConfirm(base, R.id.amountValue, "100.00 RUR", server);
	}

	/**
	 * Logs in to demo mode in the tablet layout and opens the named form under Transfers.
	 */
	private static Activity open(String form) {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));
		AppDriver.openTabletMenu(base, "Transfers", form);
		return base;
	}

	/** Next gives step 2 showing the value; after a rotation it still does; Confirm and the SMS code give step 3. */
	private static void nextRotateAndConfirm(Activity base, int field, String value, BankServer server) {
		AppDriver.click(base, R.id.nextbutton);
		assertEquals(2, step());
		assertEquals(value, AppDriver.text(base, field));
		// The rotation must not reset the page: the step and the shown value are checked again
		// afterwards.
		AppDriver.rotate(base, "+port");
		assertEquals(2, step());
		assertEquals(value, AppDriver.text(base, field));
		AppDriver.click(base, R.id.confirmbutton);
		// A null server means demo mode, which is confirmed with a null code.
		AppDriver.confirmSms(server == null ? null : server.lastSmsCode());
		assertEquals(3, step());
	}

	private static int step() {
		// The same step read as in the phone tests, but from the tablet activity's static page.
		return ((ThreeStepPageTemplate) BaseActivityTablet.basePage).properties.getActStep();
	}
}
