/*
 * Tests the phone form that sends money to a card by its number, from the formatting of the number
 * as it is typed to the money leaving the source card. Step 1 checks the number's length and check
 * digit and the amount against the source balance; Next also runs a beneficiary check whose answer
 * fills the owner, account and bank city on step 2. Helpers read the step from the page held in
 * BaseActivityMobil.basePage, fill the three fields at once and return an error text only while
 * its row is visible. The server test resets the stub and follows one refused and one completed
 * payment to the account overview.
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

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Transfer by card number (TRANSACTION_BY_CARD_NUMBER) on a phone. */
@RunWith(AppTestRunner.class)
public class TransactionByCardNumberTest {


	/**
	 * Throws ClassCastException if the current page is not a three-step page.
	 */
	static int step() {
		return ((ThreeStepPageTemplate) BaseActivityMobil.basePage).properties.getActStep();
	}

	/**
	 * All three fields are set even when a value is empty, so each call replaces what an earlier
	 * call left.
	 */
	static void fill(Activity base, String card, String amount, String comment) {
		((EditText) base.findViewById(R.id.beneficiaryCardEdit)).setText(card);
		((EditText) base.findViewById(R.id.amountEditText)).setText(amount);
		((EditText) base.findViewById(R.id.commentEditText)).setText(comment);
	}

	/** The message under a field, or null while its error row is hidden. */
	static String error(Activity base, int row, int text) {
		// A null result means the row is hidden, which keeps an old message from passing an
		// assertion.
		return base.findViewById(row).getVisibility() == View.VISIBLE ? AppDriver.text(base, text) : null;
	}

	@Test
	public void demoTransferFromOperationsMenuWithSmsApproval() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openOperations(base, 4);
		assertEquals("Transfer by card number", AppDriver.text(base, R.id.transferlabel));
		// a digit typed just before a dash is pushed past it, and the cursor stays behind that digit
		EditText card = (EditText) base.findViewById(R.id.beneficiaryCardEdit);
		// Editing through getText().insert with the cursor set, rather than through setText, tests
		// how the formatter treats a digit typed in the middle.
		card.setText("12345678");
		card.setSelection(4);
		// The digits become 123495678 and are regrouped in fours as 1234-9567-8; the 9 lands at
		// index 5, so the cursor sits at 6, just after it.
		card.getText().insert(4, "9");
		assertEquals("1234-9567-8", card.getText().toString());
		assertEquals(6, card.getSelectionStart());
		fill(base, BankServer.OTHER_CARD, "300", "Thanks");
		// The number is kept grouped in fours with dashes.
		assertEquals("4276-8000-0000-7775", AppDriver.text(base, R.id.beneficiaryCardEdit));
		AppDriver.click(base, R.id.nextbutton);
		// the beneficiary check names the owner and his account; the bank comes from the bank list by BIC
		assertEquals(2, step());
		assertEquals("Иванов Алексей Сергеевич", AppDriver.text(base, R.id.beneficiaryNameValue));
		assertEquals("40817810900000007003", AppDriver.text(base, R.id.beneficiaryAccountValue));
		assertEquals("МОСКВА", AppDriver.text(base, R.id.beneficiaryBankCityValue));
		// The note hides the middle eight digits of the card and adds the comment.
		assertEquals("Transfer to card 4276-****-****-7775 Thanks", AppDriver.text(base, R.id.noteValue));
		assertEquals("25.0 RUR", AppDriver.text(base, R.id.commisionfeeValue));

		AppDriver.click(base, R.id.confirmbutton);
		AppDriver.confirmSms(null);
		assertEquals(3, step());
		assertEquals("1234567", AppDriver.text(base, R.id.transactionIdValue));
		// Back on the result page starts a new, empty form at step 1.
		AppDriver.click(base, R.id.inlandtransfer3backbutton);
		assertEquals(1, step());
		assertEquals("", AppDriver.text(base, R.id.beneficiaryCardEdit));
	}

	@Test
	public void templateFillsFormAndModifyKeepsCancelClearsIt() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 4);
		((Spinner) base.findViewById(R.id.initialFormSpinner)).setSelection(1);
		// Template position 1 fills the card number and the amount.
		AppDriver.idle();
		assertEquals("2200-9988-7766-5546", AppDriver.text(base, R.id.beneficiaryCardEdit));
		assertEquals("2000.00", AppDriver.text(base, R.id.amountEditText));

		AppDriver.click(base, R.id.nextbutton);
		assertEquals("2200-9988-7766-5546", AppDriver.text(base, R.id.beneficiaryCardValue));
		AppDriver.click(base, R.id.modifybutton);
		assertEquals(1, step());
		assertEquals("2200-9988-7766-5546", AppDriver.text(base, R.id.beneficiaryCardEdit));
		// After Modify the amount comes back with a comma, 2000,00, although the template filled
		// it as 2000.00.
		assertEquals("2000,00", AppDriver.text(base, R.id.amountEditText));

		AppDriver.click(base, R.id.nextbutton);
		AppDriver.click(base, R.id.cancelbutton);
		assertEquals(1, step());
		assertEquals("", AppDriver.text(base, R.id.beneficiaryCardEdit));
	}

	@Test
	public void cardNumberAndAmountRules() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 4);
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("Please enter the card number.", error(base, R.id.beneficiaryCardErrorRow, R.id.beneficiaryCardError));
		assertEquals("Please enter the amount.", error(base, R.id.amountErrorRow, R.id.amountError));

		// 13 digits fail the format check and 0 fails the positive-amount check, both on one
		// click.
		fill(base, "4276800000000", "0", "");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("The card number format is invalid.", error(base, R.id.beneficiaryCardErrorRow, R.id.beneficiaryCardError));
		assertEquals("The amount must be greater than zero.", error(base, R.id.amountErrorRow, R.id.amountError));

		// a wrong check digit; an amount over the source card's available balance
		fill(base, "4276800000007774", "99999999", "");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("The card number is invalid.", error(base, R.id.beneficiaryCardErrorRow, R.id.beneficiaryCardError));
		assertEquals("Insufficient balance for this transaction.", error(base, R.id.amountErrorRow, R.id.amountError));
		assertEquals(1, step());
	}

	@Test
	public void serverChecksTheCardRefusesAnAmountOverTheBalanceThenMovesTheMoney() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		AppDriver.openMenu(base, 1, 4);
		// The source is the card account, so its available balance is the one that counts.
		assertTrue(((Spinner) base.findViewById(R.id.accountNumberSelectorSpinner)).getSelectedItem().toString().startsWith("4276"));
		// a well-formed card the bank does not know fails the beneficiary check
		fill(base, "4276800000005555", "1000", "");
		AppDriver.click(base, R.id.nextbutton);
		// The failed check keeps the form on step 1 and shows its message under the card field.
		assertEquals("The target bank account could not be validated.",
				error(base, R.id.beneficiaryCardErrorRow, R.id.beneficiaryCardError));
		assertEquals(1, step());

		// the whole available 19 670 passes the form, but not with the commission on top
		fill(base, BankServer.OTHER_CARD, "19670", "");
		AppDriver.click(base, R.id.nextbutton);
		// The server's beneficiary check names a different owner than the demo data for the same
		// card.
		assertEquals("SIDOROVA ANNA", AppDriver.text(base, R.id.beneficiaryNameValue));
		// 98.35 on top of 19 670 makes 19 768.35, above the available balance, so the server
		// refuses after Confirm.
		assertEquals("98.35 RUR", AppDriver.text(base, R.id.commisionfeeValue));
		AppDriver.click(base, R.id.confirmbutton);
		assertEquals("Insufficient funds.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("Insufficient funds.", AppDriver.text(base, R.id.resultMessage));

		AppDriver.click(base, R.id.inlandtransfer3backbutton);
		// The third fill replaces the amount and adds a comment, which then appears in the history
		// note.
		fill(base, BankServer.OTHER_CARD, "1000", "Book club");
		AppDriver.click(base, R.id.nextbutton);
		AppDriver.click(base, R.id.confirmbutton);
		AppDriver.confirmSms(AppDriver.server().lastSmsCode());
		assertEquals(3, step());
		assertEquals("The transaction was completed successfully.", AppDriver.text(base, R.id.resultMessage));

		// 19 670 available less 1 000 and the commission of 15; the overview shows both
		AppDriver.awaitBalance("40817810500000000003", 18655);
		// The accounts list is opened through the options menu instead of a button on the result
		// page.
		shadowOf(base).clickMenuItem(R.id.menu);
		AppDriver.click(base, R.id.menu_accounts_list);
		ExpandableListAdapter last = ((ExpandableListView) base.findViewById(R.id.listview)).getExpandableListAdapter();
		// Group 0 holds the transfer with its note and amount, group 1 the separate 15.00
		// commission.
		assertEquals("Transfer to card 4276-****-****-7775 Book club", ((Map<?, ?>) last.getGroup(0)).get("group_queryhistory_kozlemeny"));
		assertEquals("-1 000.00 RUR", ((Map<?, ?>) last.getGroup(0)).get("group_queryhistory_osszeg"));
		assertEquals("-15.00 RUR", ((Map<?, ?>) last.getGroup(1)).get("group_queryhistory_osszeg"));
	}
}
