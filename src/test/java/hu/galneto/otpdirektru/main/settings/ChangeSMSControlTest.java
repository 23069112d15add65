/*
 * Tests the phone's SMS control setting, which runs in three steps with SMS approval. boxes
 * collects the one checkbox of each account row from the list. toggleFirstAndConfirm flips the
 * first box and presses Next, where every box is disabled for review. It then confirms with an SMS
 * code and expects the success message. The demo test checks three boxes with set states first,
 * and the server test reopens the page to see the flip kept.
 */
package hu.galneto.otpdirektru.main.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import bankstub.BankServer;
import hu.galneto.otpdirektru.AppDriver;
import hu.galneto.otpdirektru.AppTestRunner;
import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Settings, SMS control in three steps with SMS approval (phone). */
@RunWith(AppTestRunner.class)
public class ChangeSMSControlTest {


	/** The checkboxes of the list, one per account, in display order. */
	private static List<CheckBox> boxes(Activity base) {
		List<CheckBox> boxes = new ArrayList<>();
		ViewGroup list = (ViewGroup) base.findViewById(R.id.change_smscontrol_layout);
		for (int i = 0; i < list.getChildCount(); i++) {
			CheckBox box = (CheckBox) list.getChildAt(i).findViewById(R.id.smscontrol_item_accountcontrol);
			// Children without the checkbox are not account rows and are skipped.
			if (box != null) {
				boxes.add(box);
			}
		}
		return boxes;
	}

	/** Toggles the first box, confirms with the SMS code (server's, or the demo's prefilled one) and checks the result. */
	private static void toggleFirstAndConfirm(Activity base, BankServer server) {
		boxes(base).get(0).performClick();
		AppDriver.click(base, R.id.nextbutton);
		for (CheckBox box : boxes(base)) {
			// On the review step no box can be changed.
			assertFalse(box.isEnabled());
		}
		AppDriver.click(base, R.id.confirmbutton);
		// null stands for the demo, whose code field is prefilled; in server mode the code is the
		// last one the stub server sent.
		AppDriver.confirmSms(server == null ? null : server.lastSmsCode());
		assertEquals(GUIUtil.getValue("mobilalkalmazas.mw.SIKER", null), AppDriver.text(base, R.id.resultMessage));
	}

	@Test
	public void demoQueryAndChange() {
		Activity base = AppDriver.demoLogin(AppDriver.start(false));
		AppDriver.openMenu(base, 2, 3);
		List<CheckBox> boxes = boxes(base);
		// The demo lists three accounts: checked and editable, unchecked and editable, and checked
		// but locked.
		assertEquals(3, boxes.size());
		assertTrue(boxes.get(0).isChecked() && boxes.get(0).isEnabled());
		assertTrue(!boxes.get(1).isChecked() && boxes.get(1).isEnabled());
		assertTrue(boxes.get(2).isChecked() && !boxes.get(2).isEnabled());
		toggleFirstAndConfirm(base, null);
	}

	@Test
	public void serverChangeShownOnNextQuery() {
		BankServer server = AppDriver.server();
		server.reset();
		Activity base = AppDriver.serverLogin(AppDriver.start(false), BankServer.LOGIN_ID, BankServer.PASSWORD);
		AppDriver.openMenu(base, 2, 3);
		// The first state is recorded so the check works whatever the server held before.
		boolean before = boxes(base).get(0).isChecked();
		toggleFirstAndConfirm(base, server);
		AppDriver.openMenu(base, 2, 3);
		assertEquals(!before, boxes(base).get(0).isChecked());
	}
}
