/*
 * Drives the phone form for transfers within the bank through its three steps: fill the form,
 * check the confirmation page, approve by SMS and read the result. Each test logs in, either in
 * demo mode or against the bank stub server, and opens the form from the operations list or the
 * menu. It then checks the step number, field texts and error rows. The static helpers all read
 * the page held in BaseActivityMobil.basePage, so they only work while that page is a three-step
 * page. The server test resets the stub first and follows the money into the account history.
 */
package hu.galneto.otpdirektru.threestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.accounts.AccountHistory;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.transactions.TransactionForm;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Transfer to another client of the bank (INTRABANK) on a phone. */
@RunWith(AppTestRunner.class)
public class IntraBankTransferTest {


	/**
	 * Step 1 is the form, 2 the confirmation and 3 the result; the cast throws ClassCastException
	 * if the current page is not a three-step page.
	 */
	static int step() {
		return ((ThreeStepPageTemplate) BaseActivityMobil.basePage).properties.getActStep();
	}

	/**
	 * Replaces the whole text of the field in one call rather than typing key by key.
	 */
	static void type(Activity base, int id, String value) {
		((EditText) base.findViewById(id)).setText(value);
	}

	/** The message under a field, or null while its error row is hidden. */
	static String error(Activity base, int row, int text) {
		// Reading the text only while the row is visible makes a hidden row compare as null, so an
		// assertion cannot pass on a message left over from an earlier check.
		return base.findViewById(row).getVisibility() == View.VISIBLE ? AppDriver.text(base, text) : null;
	}

	/** Chooses the bank's branch (1: Moscow, 2: St Petersburg), then fills the other fields. */
	static void fill(Activity base, int branch, String account, String amount) {
		((Spinner) base.findViewById(R.id.bankSpinner)).setSelection(branch);
		// Gives the app a chance to handle the branch selection before the other fields are typed.
		AppDriver.idle();
		type(base, R.id.beneficiaryNameEditText, "Petrov Petr");
		type(base, R.id.beneficiaryAccountEditText, account);
		type(base, R.id.plustexttocommentEditText, "Gift");
		type(base, R.id.amountEditText, amount);
	}

	@Test
	public void demoTransferFromOperationsMenuWithSmsApproval() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openOperations(base, 1);
		assertEquals("Transfer within the bank", AppDriver.text(base, R.id.transferlabel));
		// Branch 2 shows BIC 049999102 on the confirmation page; the template test below shows
		// branch 1 giving 049999101.
		fill(base, 2, "40817810900000001234", "200");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals(2, step());
		assertEquals("049999102", AppDriver.text(base, R.id.beneficiaryBicValue));
		assertEquals("200,00 RUR", AppDriver.text(base, R.id.amountValue));
		// The demo commission is written with one decimal and a dot, while the amount above uses a
		// comma and two decimals; the test pins both formats.
		assertEquals("25.0 RUR", AppDriver.text(base, R.id.commisionfeeValue));
		// The note is the typed message after a fixed "Private transfer." prefix.
		assertEquals("Private transfer. Gift", AppDriver.text(base, R.id.noteValue));

		AppDriver.click(base, R.id.confirmbutton);
		// Demo mode approves with a null SMS code; the server tests pass the code the stub last
		// sent.
		AppDriver.confirmSms(null);
		assertEquals(3, step());
		assertEquals("1234567", AppDriver.text(base, R.id.transactionIdValue));
		AppDriver.click(base, R.id.transactionsbutton);
		assertTrue(BaseActivityMobil.basePage instanceof TransactionForm);
	}

	@Test
	public void templateChoosesBankAndModifyKeepsCancelClearsTheForm() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 1);
		((Spinner) base.findViewById(R.id.initialFormSpinner)).setSelection(1);
		// Template position 1, selected just above, fills name, account, amount and branch once
		// the app has run the selection.
		AppDriver.idle();
		assertEquals("Иванова Мария Петровна", AppDriver.text(base, R.id.beneficiaryNameEditText));
		assertEquals("40817810700000007002", AppDriver.text(base, R.id.beneficiaryAccountEditText));
		assertEquals("3000.00", AppDriver.text(base, R.id.amountEditText));
		assertEquals(1, ((Spinner) base.findViewById(R.id.bankSpinner)).getSelectedItemPosition());

		type(base, R.id.plustexttocommentEditText, "For mum");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("049999101", AppDriver.text(base, R.id.beneficiaryBicValue));
		// Modify goes back to step 1 keeping everything typed, including the message and the
		// branch.
		AppDriver.click(base, R.id.modifybutton);
		assertEquals(1, step());
		assertEquals("40817810700000007002", AppDriver.text(base, R.id.beneficiaryAccountEditText));
		assertEquals("For mum", AppDriver.text(base, R.id.plustexttocommentEditText));
		assertEquals(1, ((Spinner) base.findViewById(R.id.bankSpinner)).getSelectedItemPosition());

		AppDriver.click(base, R.id.nextbutton);
		// Cancel from step 2 also returns to step 1 but empties the form: the account text is
		// cleared and the bank spinner is back at 0, the position a fresh form starts with.
		AppDriver.click(base, R.id.cancelbutton);
		assertEquals(1, step());
		assertEquals("", AppDriver.text(base, R.id.beneficiaryAccountEditText));
		assertEquals(0, ((Spinner) base.findViewById(R.id.bankSpinner)).getSelectedItemPosition());
	}

	@Test
	public void emptyFormNamesEveryMissingFieldIncludingBankAndMessage() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 1);
		// Next on an untouched form must show every error row at once and stay on step 1; the
		// spinner's starting position counts as no BIC chosen.
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("Please enter the amount.", error(base, R.id.amountErrorRow, R.id.amountError));
		assertEquals("Please enter the beneficiary name.", error(base, R.id.beneficiaryNameErrorRow, R.id.beneficiaryNameError));
		assertEquals("The account number must be 20 digits long.", error(base, R.id.beneficiaryAccountErrorRow, R.id.beneficiaryAccountError));
		assertEquals("Please enter the beneficiary bank's BIC.", error(base, R.id.beneficiaryBankErrorRow, R.id.beneficiaryBankError));
		// unlike the transfer to another bank, the message is required
		assertEquals("Empty field not allowed.", error(base, R.id.plustexttocommentErrorRow0, R.id.plustexttocommentError0));
		assertEquals(1, step());
	}

	@Test
	public void serverChecksTheBeneficiaryRefusesAnAmountOverTheBalanceThenMovesTheMoney() {
		// Reset before login so the balances checked below start from the stub's initial state.
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		AppDriver.openMenu(base, 1, 1);
		// an account the bank does not know fails the beneficiary check
		fill(base, 1, "40817810900000009876", "1000");
		// This refusal comes back on step 1 under the account field, not as a step 3 result.
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("The target bank account could not be validated.",
				error(base, R.id.beneficiaryAccountErrorRow, R.id.beneficiaryAccountError));
		assertEquals(1, step());

		// the card's form limit includes its credit line; the server counts only the available 19 670
		fill(base, 1, "40817810900000001234", "30000");
		AppDriver.click(base, R.id.nextbutton);
		// The commission is 150.0 for 30 000 here and 15.0 for 1 000 below; the test pins each
		// value exactly as the stub returns it.
		assertEquals("150.0 RUR", AppDriver.text(base, R.id.commisionfeeValue));
		AppDriver.click(base, R.id.confirmbutton);
		// A refused payment shows the same message twice: in an alert dialog and in the result
		// message field.
		assertEquals("Insufficient funds.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Insufficient funds.", AppDriver.text(base, R.id.resultMessage));

		// Back on the result page returns to the form, which is then filled again from the start.
		AppDriver.click(base, R.id.inlandtransfer3backbutton);
		fill(base, 1, "40817810900000001234", "1000");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("15.0 RUR", AppDriver.text(base, R.id.commisionfeeValue));
		AppDriver.click(base, R.id.confirmbutton);
		AppDriver.confirmSms(AppDriver.server().lastSmsCode());
		assertEquals(3, step());
		assertEquals("The transaction was completed successfully.", AppDriver.text(base, R.id.resultMessage));

		// 19 670 available less 1 000 and the commission of 15; the result's history button shows both
		AppDriver.awaitBalance("40817810500000000003", 18655);
		AppDriver.click(base, R.id.inlandtransfer3historybutton);
		assertTrue(BaseActivityMobil.basePage instanceof AccountHistory);
		// The query runs when its button is pressed; group 0 is the transfer with its note and
		// amount, group 1 its separate commission, read through the map keys below.
		AppDriver.click(base, R.id.doButton);
		ExpandableListAdapter history = ((ExpandableListView) base.findViewById(R.id.listview)).getExpandableListAdapter();
		assertEquals("Private transfer. Gift", ((Map<?, ?>) history.getGroup(0)).get("group_queryhistory_kozlemeny"));
		assertEquals("-1 000.00 RUR", ((Map<?, ?>) history.getGroup(0)).get("group_queryhistory_osszeg"));
		assertEquals("-15.00 RUR", ((Map<?, ?>) history.getGroup(1)).get("group_queryhistory_osszeg"));
	}
}
