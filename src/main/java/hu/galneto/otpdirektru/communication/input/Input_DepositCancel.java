/*
 * Wraps a deposit cancellation for a Record_007. The constructor picks one of two inner requests
 * and passes it the record's getSzerzodes_azonosito() value and its getTokeosszeg() amount
 * formatted as text.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputWrapperAncestor;
import hu.galneto.otpdirektru.communication.output.output_007.Record_007;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class Input_DepositCancel extends InputWrapperAncestor {

	/**
	 * Shared formatter with at most two decimals, no grouping and a comma separator, so 1234.5
	 * becomes "1234,5" and 1234.567 rounds to "1234,57".
	 */
	private static DecimalFormat format = new DecimalFormat();
	static {
		format.setMaximumFractionDigits(2);
		format.setGroupingUsed(false);
		DecimalFormatSymbols s = format.getDecimalFormatSymbols();
		s.setDecimalSeparator(',');
		format.setDecimalFormatSymbols(s);
	}


	public Input_DepositCancel(Record_007 aRecord, boolean reuse) {
		// Both branches pass identical arguments and differ only in the inner request class.
		if(reuse) {
			input = new Input_031BNORMAL(aRecord.getSzerzodes_azonosito(), format.format(aRecord.getTokeosszeg()));
		} else {
			input = new Input_031ANORMAL(aRecord.getSzerzodes_azonosito(), format.format(aRecord.getTokeosszeg()));
		}

	}

}
