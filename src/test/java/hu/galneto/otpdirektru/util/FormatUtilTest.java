package hu.galneto.otpdirektru.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Amounts as the account lists and the forms show them. */
public class FormatUtilTest {

	@Test
	public void amountsFromTenMillionUpKeepTheirDecimalPart() {
		assertEquals("10 000 000.00", FormatUtil.formatAmount(10000000.0, true));
		assertEquals("12 345 678.50", FormatUtil.formatAmount(12345678.5, true));
	}
}
