/*
 * Walks the phone's three-step transfer to another bank; step() reads the current step from the
 * ThreeStepPageTemplate held in basePage. The demo tests fill the form by BIC search and by
 * template, and check the step 2 summary and the step 3 result. They also cover the modify and
 * cancel buttons and the back key. Field errors for natural and legal beneficiaries are read
 * through error(). The server test first sends more than the card's available funds and gets the
 * refusal. It then sends a smaller amount with the server's SMS code and checks the new balance
 * and the last transactions in the accounts overview.
 */
package hu.galneto.otpdirektru.threestep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.accounts.AccountHistory;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.main.menu.MenuMobil;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Domestic RUR transfer to another bank (EXTERNAL_RUR) on a phone. */
@RunWith(AppTestRunner.class)
public class DomesticRURTransferTest {


	static int step() {
		// Steps as these tests see them: 1 is the form, 2 the confirmation, 3 the result; the cast
		// fails if basePage holds another kind of page.
		return ((ThreeStepPageTemplate) BaseActivityMobil.basePage).properties.getActStep();
	}

	static void type(Activity base, int id, String value) {
		((EditText) base.findViewById(id)).setText(value);
	}

	/** The message under a field, or null while its error row is hidden. */
	static String error(Activity base, int row, int text) {
		// Going by the row's visibility means a stale message left in a hidden row counts as no
		// error.
		return base.findViewById(row).getVisibility() == View.VISIBLE ? AppDriver.text(base, text) : null;
	}

	@Test
	public void demoTransferWithBicSearchAndSmsApproval() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openOperations(base, 0);
		assertEquals("Transfer to another bank", AppDriver.text(base, R.id.transferlabel));

		// the BIC search over the bank list: a city narrows it, a tap fills the bank's data
		AppDriver.click(base, R.id.bicSearchButton);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.searchbranchEditText)).setText("казань");
		ListView banks = (ListView) search.findViewById(R.id.branchlist);
		assertEquals(1, banks.getAdapter().getCount());
		// The row view is built straight from the adapter and clicked; that click must fill the
		// BIC, bank name and city on the form.
		banks.getAdapter().getView(0, null, banks).performClick();
		AppDriver.idle();
		assertEquals("049999301", AppDriver.text(base, R.id.beneficiaryBicEditText));
		assertEquals("ООО КБ \"ПРИМЕРНЫЙ\"", AppDriver.text(base, R.id.beneficiarybankNameEditText));
		assertEquals("КАЗАНЬ", AppDriver.text(base, R.id.beneficiarybankCityEditText));

		type(base, R.id.beneficiaryNameEditText, "Petrov Petr");
		type(base, R.id.beneficiaryAccountEditText, "40817810900000001234");
		type(base, R.id.amountEditText, "100");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals(2, step());
		// Step 2 shows the typed 100 as "100,00 RUR" with a comma, the commission as "25.0 RUR",
		// and the chosen bank's account number, which was never typed.
		assertEquals("100,00 RUR", AppDriver.text(base, R.id.amountValue));
		assertEquals("25.0 RUR", AppDriver.text(base, R.id.commisionfeeValue));
		assertEquals("30101810900000000301", AppDriver.text(base, R.id.beneficiaryBankAccountValue));

		AppDriver.click(base, R.id.confirmbutton);
		// Demo mode accepts the SMS dialog with null as code.
		AppDriver.confirmSms(null);
		assertEquals(3, step());
		assertEquals("The transaction was completed successfully.", AppDriver.text(base, R.id.resultMessage));
		assertEquals("1234567", AppDriver.text(base, R.id.transactionIdValue));
		AppDriver.click(base, R.id.inlandtransfer3historybutton);
		assertTrue(BaseActivityMobil.basePage instanceof AccountHistory);
	}

	@Test
	public void templateFillsFormAndModifyCancelAndBackLeaveTheConfirmation() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 0);
		((Spinner) base.findViewById(R.id.initialFormSpinner)).setSelection(1);
		AppDriver.idle();
		assertEquals("40802810400000007001", AppDriver.text(base, R.id.beneficiaryAccountEditText));
		assertEquals("771234567890", AppDriver.text(base, R.id.beneficiaryInnEditText));
		assertEquals("15000.00", AppDriver.text(base, R.id.amountEditText));
		assertEquals("АО \"БАНК ТЕСТОВЫЙ\"", AppDriver.text(base, R.id.beneficiarybankNameEditText));

		AppDriver.click(base, R.id.nextbutton);
		assertEquals("40817810500000000101", AppDriver.text(base, R.id.sourceAccountValue));
		assertEquals("049999201", AppDriver.text(base, R.id.beneficiaryBicValue));
		// Modify returns to step 1 and keeps the typed values together with the BIC shown in step
		// 2.
		AppDriver.click(base, R.id.modifybutton);
		assertEquals(1, step());
		assertEquals("40802810400000007001", AppDriver.text(base, R.id.beneficiaryAccountEditText));
		assertEquals("049999201", AppDriver.text(base, R.id.beneficiaryBicEditText));

		AppDriver.click(base, R.id.nextbutton);
		// Cancel from step 2 also returns to step 1 but empties the form, as the empty account
		// shows.
		AppDriver.click(base, R.id.cancelbutton);
		assertEquals(1, step());
		assertEquals("", AppDriver.text(base, R.id.beneficiaryAccountEditText));

		// The back key on the form leaves the transfer for the menu page.
		base.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof MenuMobil);
	}

	@Test
	public void fieldRulesForNaturalAndLegalBeneficiaries() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 1, 0);
		// With every field empty, next stays on step 1 and each required field shows its own
		// error; the account check reports the 20-digit rule even when the field is empty.
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("Please enter the amount.", error(base, R.id.amountErrorRow, R.id.amountError));
		assertEquals("Please enter the beneficiary name.", error(base, R.id.beneficiaryNameErrorRow, R.id.beneficiaryNameError));
		assertEquals("The account number must be 20 digits long.", error(base, R.id.beneficiaryAccountErrorRow, R.id.beneficiaryAccountError));
		assertEquals("Please enter the beneficiary bank's BIC.", error(base, R.id.beneficiaryBICErrorRow, R.id.beneficiaryBICError));
		// a natural person may leave the INN empty
		assertEquals(null, error(base, R.id.beneficiaryInnErrorRow, R.id.beneficiaryInnError));

		// Each field gets one kind of bad value: a '<' in the name, a five-digit INN, a letter in
		// account and BIC, and a zero amount.
		type(base, R.id.beneficiaryNameEditText, "Petrov <Petr>");
		type(base, R.id.beneficiaryInnEditText, "12345");
		type(base, R.id.beneficiaryAccountEditText, "4081781090000000123A");
		type(base, R.id.beneficiaryBicEditText, "04999910A");
		type(base, R.id.amountEditText, "0");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("The amount must be greater than zero.", error(base, R.id.amountErrorRow, R.id.amountError));
		assertEquals("Invalid character", error(base, R.id.beneficiaryNameErrorRow, R.id.beneficiaryNameError));
		assertEquals("The INN must be 10 or 12 digits long.", error(base, R.id.beneficiaryInnErrorRow, R.id.beneficiaryInnError));
		assertEquals("Invalid character", error(base, R.id.beneficiaryAccountErrorRow, R.id.beneficiaryAccountError));
		assertEquals("Invalid number format.", error(base, R.id.beneficiaryBICErrorRow, R.id.beneficiaryBICError));

		// a legal person needs the INN, the contract number and date, the reason and, with tax, its rate
		AppDriver.click(base, R.id.legalpersonRadioButton);
		AppDriver.click(base, R.id.withTaxRadioButton);
		type(base, R.id.beneficiaryNameEditText, "OOO Romashka");
		type(base, R.id.beneficiaryInnEditText, "");
		type(base, R.id.beneficiaryAccountEditText, "40702810100000005678");
		type(base, R.id.beneficiaryBicEditText, "049999201");
		// 99999999 is refused by the form itself against the balance, before anything is sent.
		type(base, R.id.amountEditText, "99999999");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("Insufficient balance for this transaction.", error(base, R.id.amountErrorRow, R.id.amountError));
		assertEquals("The INN must be 10 or 12 digits long.", error(base, R.id.beneficiaryInnErrorRow, R.id.beneficiaryInnError));
		assertEquals("Empty field not allowed.", error(base, R.id.plusErrorRow0, R.id.plusError0));
		assertEquals("Empty field not allowed.", error(base, R.id.plusErrorRow1, R.id.plusError1));
		assertEquals("Empty field not allowed.", error(base, R.id.plusErrorRow2, R.id.plusError2));
		assertEquals("Empty field not allowed.", error(base, R.id.plusErrorRow4, R.id.plusError4));
		assertEquals(null, error(base, R.id.beneficiaryNameErrorRow, R.id.beneficiaryNameError));

		// without a contract, number and date are neither shown nor checked
		AppDriver.click(base, R.id.withoutContractRadioButton);
		AppDriver.click(base, R.id.nextbutton);
		assertEquals(View.GONE, base.findViewById(R.id.plusrow0).getVisibility());
		assertEquals(null, error(base, R.id.plusErrorRow0, R.id.plusError0));
		assertEquals(null, error(base, R.id.plusErrorRow1, R.id.plusError1));
		assertEquals("Empty field not allowed.", error(base, R.id.plusErrorRow2, R.id.plusError2));
		assertEquals(1, step());
	}

	@Test
	public void serverRefusesAnAmountOverTheBalanceThenMovesTheMoney() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		AppDriver.openMenu(base, 1, 0);
		// the card's form limit includes its credit line; the server counts only the available 19 670
		assertTrue(((Spinner) base.findViewById(R.id.accountNumberSelectorSpinner)).getSelectedItem().toString().startsWith("4276"));
		// 30000 passes the form's own limit but exceeds the 19 670 available on the server; its
		// commission shows as 300.0 RUR against 25.0 RUR for 1000.
		fill(base, "30000");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("300.0 RUR", AppDriver.text(base, R.id.commisionfeeValue));
		AppDriver.click(base, R.id.confirmbutton);
		// The refusal shows both as an alert and as the step 3 result, with the error buttons row
		// visible.
		assertEquals("Insufficient funds.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(3, step());
		assertEquals("Insufficient funds.", AppDriver.text(base, R.id.resultMessage));
		assertEquals(View.VISIBLE, base.findViewById(R.id.errorButtonsRow).getVisibility());

		// The back button of the error result returns to step 1, where fill types every field
		// again before the new amount goes through.
		AppDriver.click(base, R.id.inlandtransfer3backbutton);
		assertEquals(1, step());
		fill(base, "1000");
		AppDriver.click(base, R.id.nextbutton);
		assertEquals("25.0 RUR", AppDriver.text(base, R.id.commisionfeeValue));
		AppDriver.click(base, R.id.confirmbutton);
		AppDriver.confirmSms(AppDriver.server().lastSmsCode());
		assertEquals(3, step());
		assertEquals("The transaction was completed successfully.", AppDriver.text(base, R.id.resultMessage));
		assertTrue(AppDriver.text(base, R.id.transactionIdValue).length() > 0);

		// the approval refreshes the accounts in the background; the overview (options menu "Menu", then
		// its accounts button) shows the card's new balance and, among its last transactions, the
		// transfer and its commission
		AppDriver.awaitBalance("40817810500000000003", 18645);
		shadowOf(base).clickMenuItem(R.id.menu);
		AppDriver.click(base, R.id.menu_accounts_list);
		ExpandableListView accounts = (ExpandableListView) base.findViewById(R.id.accounts_list);
		// The card's row is built straight from the adapter as child 0 of group 0.
		View card = accounts.getExpandableListAdapter().getChildView(0, 0, false, null, accounts);
		assertEquals("18 645.00", ((TextView) card.findViewById(R.id.account_list_item_balance)).getText().toString());
		ExpandableListAdapter last = ((ExpandableListView) base.findViewById(R.id.listview)).getExpandableListAdapter();
		// The newest entry is the transfer, its comment prefixed with "Private transfer. ", and
		// the one after it is the 25 RUR commission.
		assertEquals("Private transfer. Rent for May", ((Map<?, ?>) last.getGroup(0)).get("group_queryhistory_kozlemeny"));
		assertEquals("-1 000.00 RUR", ((Map<?, ?>) last.getGroup(0)).get("group_queryhistory_osszeg"));
		assertEquals("-25.00 RUR", ((Map<?, ?>) last.getGroup(1)).get("group_queryhistory_osszeg"));
	}

	/**
	 * Beneficiary, BIC and comment are the same on every call; only the amount changes.
	 */
	private static void fill(Activity base, String amount) {
		type(base, R.id.beneficiaryNameEditText, "Petrov Petr");
		type(base, R.id.beneficiaryAccountEditText, "40817810900000001234");
		type(base, R.id.beneficiaryBicEditText, "049999201");
		type(base, R.id.plustexttocommentEditText, "Rent for May");
		type(base, R.id.amountEditText, amount);
	}
}
