/*
 * Tests the phone form that moves money between the client's own accounts through its three steps,
 * in demo mode and against the bank stub server. Only the amount is typed: source and target come
 * from two account spinners, which a template can preset. The helpers read the step from the page
 * in BaseActivityMobil.basePage, set the amount field and return a spinner's selected item as
 * text. Server tests reset the stub, log in with fixed credentials and follow the money through
 * the history and the refreshed balances.
 */
package hu.galneto.otpdirektru.threestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.MenuMobil;
import hu.galneto.otpdirektru.main.transactions.TransactionForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Transfer between own accounts (INTRACLIENT) on a phone. */
@RunWith(AppTestRunner.class)
public class IntraClientTransferTest {

	/**
	 * Throws ClassCastException if the current page is not a three-step page.
	 */
	private static int step() {
		return ((ThreeStepPageTemplate) BaseActivityMobil.basePage).properties.getActStep();
	}

	private static void amount(Activity base, String value) {
		((EditText) base.findViewById(R.id.amountEditText)).setText(value);
	}

	/**
	 * The item text holds more than the account number, so the tests match it by prefix.
	 */
	private static String selected(Activity base, int spinner) {
		return ((Spinner) base.findViewById(spinner)).getSelectedItem().toString();
	}

	@Test
	public void demoTransferFromOperationsMenuWithSmsApproval() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openOperations(base, 2);
		assertEquals("Transfer between own accounts", AppDriver.text(base, R.id.transferlabel));
		// The demo form starts with both accounts chosen, so the amount alone is enough to pass
		// step 1.
		amount(base, "100");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals(2, step());
		// Here the amount is written with a dot, where the within-bank confirmation writes 200,00.
		assertEquals("100.00 RUR", AppDriver.text(base, R.id.amountValue));
		AppDriver.click(base, R.id.confirmbutton);
		AppDriver.confirmSms(null);
		assertEquals(3, step());
		assertEquals("1234567", AppDriver.text(base, R.id.transactionIdValue));
		// On success the normal button row is shown; a refusal shows the error button row instead,
		// as the last test checks.
		assertEquals(View.VISIBLE, base.findViewById(R.id.buttonsRow).getVisibility());
		AppDriver.click(base, R.id.transactionsbutton);
		assertTrue(BaseActivityMobil.basePage instanceof TransactionForm);
	}

	@Test
	public void templateFillsFormModifyAndCancelReturnAndBackOpensOperations() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 2);
		((Spinner) base.findViewById(R.id.initialFormSpinner)).setSelection(1);
		AppDriver.idle();
		assertEquals("5000.00", AppDriver.text(base, R.id.amountEditText));
		assertTrue(selected(base, R.id.accountNumberSelectorSpinner).startsWith("40817810500000000101"));
		assertTrue(selected(base, R.id.beneficiaryAccountSpinner).startsWith("40817810800000000202"));

		AppDriver.click(base, R.id.nextbutton);
		assertEquals("40817810500000000101", AppDriver.text(base, R.id.sourceAccountValue));
		assertTrue(AppDriver.text(base, R.id.beneficiaryAccountValue).startsWith("40817810800000000202"));
		// Modify keeps the template's amount; Cancel from step 2 below clears it.
		AppDriver.click(base, R.id.modifybutton);
		assertEquals(1, step());
		assertEquals("5000.00", AppDriver.text(base, R.id.amountEditText));

		AppDriver.click(base, R.id.nextbutton);
		AppDriver.click(base, R.id.cancelbutton);
		assertEquals(1, step());
		assertEquals("", AppDriver.text(base, R.id.amountEditText));

		// The back key at step 1 leaves the form for the main menu; basePage is read only after
		// idle, so the page change is seen.
		base.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof MenuMobil);
	}

	@Test
	public void amountIsRequiredPositiveAndWithinTheBalance() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 2);
		// The same field is checked three ways in turn: empty, zero, then 9 999 999, which is over
		// the demo balance; each time the form stays on step 1.
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("Please enter the amount.", AppDriver.text(base, R.id.amountError));
		assertEquals(View.VISIBLE, base.findViewById(R.id.amountErrorRow).getVisibility());
		amount(base, "0");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("The amount must be greater than zero.", AppDriver.text(base, R.id.amountError));
		amount(base, "9999999");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("Insufficient balance for this transaction.", AppDriver.text(base, R.id.amountError));
		assertEquals(1, step());
	}

	@Test
	public void serverTransferFromTemplateMovesTheMoney() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		AppDriver.openMenu(base, 1, 2);
		((Spinner) base.findViewById(R.id.initialFormSpinner)).setSelection(1);
		// The server's template carries 500.00, unlike the demo template's 5000.00.
		AppDriver.idle();
		assertEquals("500.00", AppDriver.text(base, R.id.amountEditText));
		AppDriver.click(base, R.id.nextbutton);
		AppDriver.click(base, R.id.confirmbutton);
		AppDriver.confirmSms(AppDriver.server().lastSmsCode());
		assertEquals(3, step());
		assertEquals("The transaction was completed successfully.", AppDriver.text(base, R.id.resultMessage));
		// The server gives its own transaction id, so only that one is present is checked, not the
		// demo's 1234567.
		assertTrue(AppDriver.text(base, R.id.transactionIdValue).length() > 0);

		AppDriver.click(base, R.id.inlandtransfer3historybutton);
		AppDriver.click(base, R.id.doButton);
		// The history lists the transfer as a debit of 500.00.
		assertTrue(AppDriver.shows(base, "-500.00 RUR"));

		// The approval refreshes the accounts in the background; the form opened again lists the new balances.
		AppDriver.awaitBalance("40817810500000000001", 149340.75);
		AppDriver.openMenu(base, 1, 2);
		// All spinner items are joined and passed as the assertion message, so a failure prints
		// every listed balance.
		String accounts = "";
		Spinner spinner = (Spinner) base.findViewById(R.id.accountNumberSelectorSpinner);
		for (int i = 0; i < spinner.getCount(); i++) {
			accounts += spinner.getAdapter().getItem(i) + "\n";
		}
		assertTrue(accounts, accounts.contains("149 340.75 RUR"));
		assertTrue(accounts, accounts.contains("35 500.50 RUR"));
	}

	@Test
	public void serverRefusesAnAmountOverTheBalance() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		AppDriver.openMenu(base, 1, 2);
		// The card's form limit includes its credit line; the server counts only the available 19 670.
		assertTrue(selected(base, R.id.accountNumberSelectorSpinner).startsWith("4276"));
		amount(base, "30000");
		AppDriver.click(base, R.id.nextbutton);
		AppDriver.click(base, R.id.confirmbutton);
		assertEquals("Insufficient funds.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Even a refused payment moves to step 3; only the result text and the error button row
		// mark it as failed.
		assertEquals(3, step());
		assertEquals("Insufficient funds.", AppDriver.text(base, R.id.resultMessage));
		assertEquals(View.VISIBLE, base.findViewById(R.id.errorButtonsRow).getVisibility());
		AppDriver.click(base, R.id.inlandtransfer3backbutton);
		assertEquals(1, step());
	}
}
