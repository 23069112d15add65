/*
 * Checks on a tablet that the mail button of the top bar opens the mailbox in a dialog over the
 * current page, lists mails newest first, shows a chosen mail and closes again. Each test starts
 * the app through AppDriver and logs in, either with the demo button or against the BankServer.
 * The open helper then finds the shown dialog that holds the mail table. The row and subjects
 * helpers read only the even children of that table, because each mail row is followed by a
 * separator row.
 */
package hu.galneto.otpdirektru.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The mailbox on a tablet: the mail button of the top bar opens the mailbox as a popup over the current page. */
@RunWith(AppTestRunner.class)
public class MailboxPopUpTest {


	@Test
	public void demoPopupListsNewestFirstOpensMailAndCloses() {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));
		Dialog popup = open(base);
		assertEquals("Новые тарифы на обслуживание|Выписка по карте за ноябрь готова|Добро пожаловать в мобильный банк", subjects(popup));

		// Row 0 is the newest mail; clicking it switches the same popup from the list to the
		// mail's details, and the back button returns to the list.
		row(popup, 0).performClick();
		AppDriver.idle();
		assertEquals("Новые тарифы на обслуживание", ((TextView) popup.findViewById(R.id.mail_details_tv2)).getText().toString());
		popup.findViewById(R.id.mail_back_button).performClick();
		AppDriver.idle();
		assertEquals(3, subjects(popup).split("\\|").length);

		// On the list, the back button closes the popup itself, and the page below it stays the
		// base page.
		popup.findViewById(R.id.mail_back_button).performClick();
		assertFalse(popup.isShowing());
		assertTrue(BaseActivityTablet.basePage instanceof AccountsOverview);
	}

	@Test
	public void serverPopupOpensChosenMail() {
		BankServer server = AppDriver.server();
		// Resetting the server keeps mails added by other tests out of the list checked below.
		server.reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(true), BankServer.LOGIN_ID, server.password());
		Dialog popup = open(base);
		assertEquals("New deposit rates|Welcome to mobile banking", subjects(popup));
		row(popup, 1).performClick();
		AppDriver.idle();
		assertEquals("Welcome to mobile banking", ((TextView) popup.findViewById(R.id.mail_details_tv2)).getText().toString());
	}

	private static Dialog open(Activity base) {
		AppDriver.click(base, R.id.mailButton);
		// Earlier dialogs, such as the SMS dialog, are also among the shown ones, so only a
		// showing dialog with the mail table counts.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.mail_tablelayout) != null) {
				return dialog;
			}
		}
		throw new AssertionError("no mailbox popup");
	}

	/** The n-th mail's row; each row is followed by a separator row. */
	private static View row(Dialog popup, int n) {
		// Mail n is child 2n, e.g. n = 1 gives child 2.
		return ((TableLayout) popup.findViewById(R.id.mail_tablelayout)).getChildAt(2 * n);
	}

	private static String subjects(Dialog popup) {
		TableLayout table = (TableLayout) popup.findViewById(R.id.mail_tablelayout);
		StringBuilder s = new StringBuilder();
		// Stepping by 2 skips the separators, e.g. 5 children give i = 0, 2, 4 and three subjects
		// joined by '|'.
		for (int i = 0; i < table.getChildCount(); i += 2) {
			s.append(i == 0 ? "" : "|").append(((TextView) table.getChildAt(i).findViewById(R.id.mail_textview)).getText());
		}
		return s.toString();
	}
}
