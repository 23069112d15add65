/*
 * Checks the mailbox on a phone. It is opened from group 0, child 4 of the menu. The tests check
 * the list, a mail shown in its web view, the way back to the list by the button and by the Back
 * key, and the dialog shown for an empty mailbox. The server tests reset the BankServer and then
 * add or clear mails before logging in, so the list the app loads when the page opens is known.
 */
package hu.galneto.otpdirektru.mailbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TextView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityMobil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The mailbox on a phone: the mailbox from the menu, a mail in its web view, Back to the list, no mail. */
@RunWith(AppTestRunner.class)
public class MailboxTest {

	@Test
	public void demoMailboxListsNewestFirstOpensMailAndButtonGoesBack() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		assertTrue(AppDriver.openMenu(base, 0, 4) instanceof MailboxMobile);
		assertEquals("Новые тарифы на обслуживание|Выписка по карте за ноябрь готова|Добро пожаловать в мобильный банк", subjects(base));
		// Dates are shown as day/month/year.
		assertEquals("15/12/2026", ((TextView) row(base, 0).findViewById(R.id.mail_date_textview)).getText().toString());
		// mail_image1 is shown on the newest demo mail but not on the second; the last server test
		// shows it is hidden once that mail has been opened.
		assertEquals(View.VISIBLE, row(base, 0).findViewById(R.id.mail_image1).getVisibility());
		assertEquals(View.INVISIBLE, row(base, 1).findViewById(R.id.mail_image1).getVisibility());

		row(base, 0).performClick();
		AppDriver.idle();
		assertEquals("Новые тарифы на обслуживание", AppDriver.text(base, R.id.mail_details_tv2));
		assertTrue(mailHtml(base).contains("<body>\nУважаемый клиент! С 1 января 2027 года"));

		AppDriver.click(base, R.id.mail_back_button);
		assertEquals(3, subjects(base).split("\\|").length);
	}

	@Test
	public void serverMailboxCutsLongSubjectOpensChosenMailAndBackKeyReloadsList() {
		BankServer server = AppDriver.server();
		server.reset();
		// The mail added below carries this subject plus " now". It comes first in the list as the
		// newest, and the list cuts it to its first 50 characters followed by "...".
		String longSubject = "Your card statement for the last month is ready: see the attached summary";
		server.addMail(longSubject + " now", "<p>Statement</p>");
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		assertTrue(AppDriver.openMenu(base, 0, 4) instanceof MailboxMobile);
		assertEquals(longSubject.substring(0, 50) + "...|New deposit rates|Welcome to mobile banking", subjects(base));
		assertEquals(View.VISIBLE, row(base, 1).findViewById(R.id.mail_image1).getVisibility());

		row(base, 1).performClick();
		AppDriver.idle();
		assertEquals("New deposit rates", AppDriver.text(base, R.id.mail_details_tv2));
		assertTrue(mailHtml(base).contains("<p>From next month the Comfort deposit pays <b>7.5%</b>.</p>"));

		// Back on the mail's details is handled by the activity, which returns true. It stays on
		// MailboxMobile and reloads the list, so row 1, just opened, now hides mail_image1.
		assertTrue(base.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof MailboxMobile);
		assertEquals(View.INVISIBLE, row(base, 1).findViewById(R.id.mail_image1).getVisibility());
	}

	@Test
	public void serverEmptyMailboxShowsDialogWhoseOkOpensAccounts() {
		BankServer server = AppDriver.server();
		server.reset();
		// With no mails on the server, opening the mailbox leaves the table empty and shows a
		// dialog, whose OK button leads to the accounts overview.
		server.clearMails();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), "demo1", "secret123");
		AppDriver.openMenu(base, 0, 4);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("You have 0 new messages!", ((TextView) dialog.findViewById(R.id.bankkartya_error_dialog_title_label2)).getText().toString());
		assertEquals(0, ((TableLayout) base.findViewById(R.id.mail_tablelayout)).getChildCount());

		dialog.findViewById(R.id.bankkartyakErrorDialogButton).performClick();
		AppDriver.idle();
		assertTrue(BaseActivityMobil.basePage instanceof AccountsOverview);
	}

	/** The n-th mail's row; each row is followed by a separator row. */
	private static View row(Activity base, int n) {
		return ((TableLayout) base.findViewById(R.id.mail_tablelayout)).getChildAt(2 * n);
	}

	private static String subjects(Activity base) {
		TableLayout table = (TableLayout) base.findViewById(R.id.mail_tablelayout);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i += 2) {
			s.append(i == 0 ? "" : "|").append(((TextView) table.getChildAt(i).findViewById(R.id.mail_textview)).getText());
		}
		return s.toString();
	}

	private static String mailHtml(Activity base) {
		// The mail body is loaded into the web view with loadDataWithBaseURL, and Robolectric's
		// shadow keeps the data of the last such call.
		return shadowOf((WebView) base.findViewById(R.id.mail_details_tv3)).getLastLoadDataWithBaseURL().data;
	}
}
