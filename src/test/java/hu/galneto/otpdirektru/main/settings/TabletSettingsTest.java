/*
 * Covers two tablet settings flows. In the first, BankServer demands a password change; a menu
 * label, the accounts button and a rotation must each leave basePage on ChangePassword. Only a
 * successful change, closed from its alert, leads on to AccountsOverview and leaves the server
 * holding the new password. The second, in demo mode, presses the accounts' product name button
 * and walks the three-step rename form: form type and selected menu label, the new name echoed in
 * step 2, and the success message in step 3.
 */
package hu.galneto.otpdirektru.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.main.accounts.AccountsOverview;
import hu.galneto.otpdirektru.main.menu.BaseActivityTablet;
import hu.galneto.otpdirektru.threestep.threestepUtil;
import hu.galneto.otpdirektru.util.GUIUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Settings on a tablet: the demanded password change holds over menu clicks and rotation; the accounts' rename button. */
@RunWith(AppTestRunner.class)
public class TabletSettingsTest {


	@Test
	public void serverDemandedPasswordChangeHoldsUntilChanged() {
		BankServer server = AppDriver.server();
		server.reset();
		server.requirePasswordChange(true);
		// requirePasswordChange makes this login land on ChangePassword instead of the usual first
		// page, as the next assertion checks.
		Activity base = AppDriver.serverLogin(AppDriver.start(true), BankServer.LOGIN_ID, server.password());
		assertTrue(BaseActivityTablet.basePage instanceof ChangePassword);
		// Three ways out are tried in a row: a menu label, the top bar's accounts button and a
		// rotation to portrait; none may replace the page.
		AppDriver.clickText(base, "Change alias");
		AppDriver.click(base, R.id.accountsbutton);
		AppDriver.rotate(base, "+port");
		assertTrue(BaseActivityTablet.basePage instanceof ChangePassword);

		((EditText) base.findViewById(R.id.currentPasswordEditText)).setText(server.password());
		((EditText) base.findViewById(R.id.newPasswordEditText)).setText("fresh2024");
		((EditText) base.findViewById(R.id.newPassword2EditText)).setText("fresh2024");
		AppDriver.click(base, R.id.settingsChangePasswordButton);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GUIUtil.getValue("mobilalkalmazas.ui.android.passwordChange.success", null), shadowOf(alert).getMessage().toString());
		// The success alert is closed with its negative button and the looper drained before
		// basePage is checked for AccountsOverview.
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.idle();
		assertTrue(BaseActivityTablet.basePage instanceof AccountsOverview);
		// The server's own record shows the change took effect, not just the screen.
		assertEquals("fresh2024", server.password());
	}

	@Test
	public void demoRenameButtonOfAccountsOpensProductNames() {
		Activity base = AppDriver.demoLogin(AppDriver.start(true));
		AppDriver.click(base, R.id.productNameButton);
		// The rename form is reached straight from the accounts page, and its menu label must be
		// marked selected as if chosen from the menu.
		assertEquals(threestepUtil.FormType.CHANGEPRODUCTNAME, BaseActivityTablet.basePage.getFormType());
		assertTrue(AppDriver.findTextView(base, "Account names").isSelected());

		((EditText) base.findViewById(R.id.change_productname_layout).findViewById(R.id.product_item_accountnewname)).setText("Travel card");
		AppDriver.click(base, R.id.nextbutton);
		// The name typed in step 1 must come back in the second name field of the same layout in
		// step 2.
		assertEquals("Travel card", ((TextView) base.findViewById(R.id.change_productname_layout).findViewById(R.id.product_item_accountnewname2)).getText().toString());
		AppDriver.click(base, R.id.confirmbutton);
		assertEquals(GUIUtil.getValue("mobilalkalmazas.mw.SIKER", null), AppDriver.text(base, R.id.resultMessage));
	}
}
