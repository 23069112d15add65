/*
 * Builds the transaction query request for a date range. Both dates are stored as strings
 * formatted by DateUtil and parsed back by the getters. The constructor also sets fixed flags:
 * signatures off, details on. Responses go to a dedicated parser, and test mode loads a canned XML
 * resource.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.Date;

public class Input_TRANZAKCIOKLEKERDEZESE extends InputAncestorWithMobilToken {
	public static final String START_DATE = "isStartDate";
	public static final String END_DATE = "isEndDate";
	
	public static final String SIGNATURES_NEEDED = "isSignaturesNeeded";
	public static final String DETAILS_NEEDED = "isDetailsNeeded";

	public Input_TRANZAKCIOKLEKERDEZESE(Date startDate, Date endDate) {
		super();
		setStartDate(startDate);
		setEndDate(endDate);
		
		setObject(SIGNATURES_NEEDED, "false");
		setObject(DETAILS_NEEDED, "true");
	}

	public Date getStartDate() {
		return DateUtil.inputLongDotDateFormat(map.get(START_DATE));
	}

	public void setStartDate(Date isStartDate) {
		// The Date is turned into its string form here, because every request variable is held as
		// a String.
		setObject(START_DATE, DateUtil.inputLongDotDateFormat(isStartDate));
	}

	public Date getEndDate() {
		return DateUtil.inputLongDotDateFormat(map.get(END_DATE));
	}

	public void setEndDate(Date isEndDate) {
		setObject(END_DATE, DateUtil.inputLongDotDateFormat(isEndDate));
	}
	@Override
	public ParserTemplate getParser() {
		// A new parser is made on each call and built with false.
		return new Parser_TRANZAKCIOKLEKERDEZESE(false);
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/tranzakciolekerdezese.xml"));
	}

}
