/*
 * Checks, under Robolectric, that an EditText with DecimalDigitsInputFilter(16, 2) accepts up to
 * sixteen digits before the separator and two after it, with a comma or a point as the separator.
 */
package hu.galneto.otpdirektru.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import hu.galneto.otpdirektru.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The amount fields' filter (16,2) as the transfer forms set it on their amount field. */
@RunWith(AppTestRunner.class)
public class DecimalDigitsInputFilterTest {

	@Test
	public void amountKeepsSixteenDigitsAndTwoDecimalsWithEitherSeparator() {
		// The Robolectric application is the Context, so no device is needed. Every later setText
		// and append on this field passes through the filter.
		EditText amount = new EditText(RuntimeEnvironment.getApplication());
		amount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(16, 2) });

		amount.setText("1234,5");
		// append checks only the added characters against the text already in the field, so "6" is
		// the second decimal after "1234,5".
		amount.append("6");
		assertEquals("1234,56", amount.getText().toString());
		amount.append("7");
		assertEquals("a third decimal is refused", "1234,56", amount.getText().toString());

		amount.setText("99.5");
		amount.append(".");
		amount.append("x");
		assertEquals("a second separator and a letter are refused", "99.5", amount.getText().toString());

		amount.setText("1234567890123456");
		amount.append("7");
		assertEquals("a seventeenth digit is refused", "1234567890123456", amount.getText().toString());
		// Editable.delete also runs the filters, with an empty replacement.
		amount.getText().delete(0, 1);
		assertEquals("deleting is always allowed", "234567890123456", amount.getText().toString());
	}
}
