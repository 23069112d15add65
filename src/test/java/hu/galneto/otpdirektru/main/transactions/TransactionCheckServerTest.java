/*
 * Runs the phone's transaction checks against BankServer, reusing the helpers of
 * TransactionCheckTest through its static import. transferLeftWaiting makes an own-account
 * transfer of 700 and cancels its SMS dialog. The list then holds that waiting transaction besides
 * the server's finished 999001. The tests check each row's buttons and confirm the waiting one
 * with the server's last SMS code. They also resend its code until the limit is refused, and
 * repeat the finished one into a filled transfer form. Every test resets the server first, so the
 * list starts from the same two entries.
 */
package hu.galneto.otpdirektru.main.transactions;

import static hu.galneto.otpdirektru.main.transactions.TransactionCheckTest.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;
import hu.galneto.otpdirektru.threestep.threestepUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Transaction check on a phone against the server stand-in: the list holds what the transfers made. */
@RunWith(AppTestRunner.class)
public class TransactionCheckServerTest {

	@Test
	public void serverListHoldsTheTransfersAndConfirmCarriesOutTheWaitingOne() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		transferLeftWaiting(base);
		ExpandableListView list = openList(base);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// The waiting transaction's id is made by the server, so it is found by its status rather
		// than by a fixed value.
		String id = idOfState(list, WAITING);
		View waiting = row(base, id);
		assertEquals("700.00 RUR", group(list, id).get("group_transaction_amount"));
		assertButtons(waiting, true, true, true);
		// A fresh waiting transaction on the server offers five resends; after each resend the
		// label changes to the shorter "Resend (n)".
		assertEquals("Resend SMS (5)", text(waiting, R.id.transactions_button_resend));
		assertButtons(row(base, "999001"), false, false, true);
		assertEquals(DONE, state(list, "999001"));

		row(base, id).findViewById(R.id.transactions_button_confirm).performClick();
		AppDriver.idle();
		// The code comes from the last SMS the server sent, where demo mode passes null.
		AppDriver.confirmSms(AppDriver.server().lastSmsCode());
		okAlert("Success confirmation.");
		assertEquals(DONE, state(list, id));
		assertButtons(row(base, id), false, false, true);
	}

	@Test
	public void serverResendStopsAtTheLimit() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		transferLeftWaiting(base);
		ExpandableListView list = openList(base);
		String id = idOfState(list, WAITING);
		// Five resends must each succeed and count the label down 4, 3, 2, 1, 0; the resend after
		// the loop must then be refused with the limit message.
		for (int left = 4; left >= 0; left--) {
			resend(base, id, "SMS send successfully.");
			assertEquals("Resend (" + left + ")", text(row(base, id), R.id.transactions_button_resend));
		}
		resend(base, id, "The SMS code cannot be sent again: the limit has been reached.");
	}

	@Test
	public void serverRepeatOpensTheTransferFormFilledIn() {
		AppDriver.server().reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		openList(base);
		row(base, "999001").findViewById(R.id.transactions_button_repeat).performClick();
		AppDriver.idle();
		assertEquals(threestepUtil.FormType.INTRACLIENT, BaseActivityMobil.basePage.getFormType());
		assertEquals("5000.00", AppDriver.text(base, R.id.amountEditText));
	}

	/** An own-account transfer whose SMS dialog is cancelled, so it waits for its code. */
	private static void transferLeftWaiting(Activity base) {
		// Only the amount is typed; next and confirm then raise the SMS dialog, whose cancel
		// button leaves the transfer waiting.
		AppDriver.openMenu(base, 1, 2);
		((EditText) base.findViewById(R.id.amountEditText)).setText("700");
		AppDriver.click(base, R.id.nextbutton);
		AppDriver.click(base, R.id.confirmbutton);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelButton).performClick();
		AppDriver.idle();
	}
}
