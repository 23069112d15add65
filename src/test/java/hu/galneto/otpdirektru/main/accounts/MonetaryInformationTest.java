/*
 * Checks the payment information page: its table of captions and values, and the long-press menu
 * that copies the details to the clipboard or shares them through a chooser. DEMO_INFO is the text
 * expected for the demo current account; the table shows the same lines with each caption and its
 * value in separate cells.
 */
package hu.galneto.otpdirektru.main.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Payment information on a phone. */
@RunWith(AppTestRunner.class)
public class MonetaryInformationTest {

	/**
	 * Each line is caption, ": ", value; replacing ": " with ":\n" splits it into cells, so
	 * "Account: 40817810500000000101" becomes "Account:" and the number on its own line.
	 */
	private static final String DEMO_INFO = "Client name: Иванов Пётр Сергеевич\n"
			+ "Beneficiary name: ДЕМОБАНК (АО)\n"
			+ "Beneficiary INN: 7700000001\n"
			+ "Beneficiary BIC: 049999101\n"
			+ "Beneficiary account: 30101810900000000101\n"
			+ "Account: 40817810500000000101\n"
			+ "Narrative: Пополнение текущего счёта Иванова П.С.\n";


	@Test
	public void demoPaymentInformationIsCopiedAndSent() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AccountHistoryTest.choose(base, 3); // the current account
		assertTrue(AppDriver.openMenu(base, 0, 1) instanceof MonetaryInformation);
		assertEquals("Payment details of the account", AppDriver.text(base, R.id.account_monetary_info_label));
		// The trailing "\n" matches the one DEMO_INFO ends with, which the join leaves out.
		assertEquals(DEMO_INFO.replace(": ", ":\n"), String.join("\n", table(base)) + "\n");

		// Item 0 copies and item 1 sends; contextMenu long-presses again for each choice and works
		// on the newest dialog.
		contextMenu(base).clickOnItem(0); // copy
		ClipboardManager clipboard = (ClipboardManager) base.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(DEMO_INFO, clipboard.getText().toString());

		contextMenu(base).clickOnItem(1); // send
		Intent chooser = shadowOf(base).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and the text sent is DEMO_INFO
		// unchanged.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(DEMO_INFO, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void serverPaymentInformationOfTheLoan() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		AccountHistoryTest.choose(base, 1); // the loan
		assertTrue(AppDriver.openMenu(base, 0, 1) instanceof MonetaryInformation);
		assertEquals("Payment details of the loan", AppDriver.text(base, R.id.account_monetary_info_label));
		List<String> rows = table(base);
		// table alternates caption and value, so index 1 is the first value and index 13 the
		// seventh.
		assertEquals("IVANOV IVAN IVANOVICH", rows.get(1));
		assertEquals("Top-up of account 45507810500000000005", rows.get(13));
	}

	/** Captions and values of the table, in order. */
	static List<String> table(Activity base) {
		List<String> texts = new ArrayList<String>();
		ViewGroup table = (ViewGroup) base.findViewById(R.id.account_monetary_info_table);
		for (int i = 0; i < table.getChildCount(); i++) {
			// Expects every child of the table to be a row with TextViews at positions 0 and 1;
			// anything else throws ClassCastException.
			ViewGroup row = (ViewGroup) table.getChildAt(i);
			texts.add(((TextView) row.getChildAt(0)).getText().toString());
			texts.add(((TextView) row.getChildAt(1)).getText().toString());
		}
		return texts;
	}

	/** Long press on the table: the context menu's dialog. */
	static org.robolectric.shadows.ShadowAlertDialog contextMenu(Activity base) {
		base.findViewById(R.id.account_monetary_info_table).performLongClick();
		AppDriver.idle();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The shadow is returned so callers can pick a menu entry with clickOnItem.
		return shadowOf(menu);
	}
}
