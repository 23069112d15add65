/*
 * Builds a mobile-token request for the confirm-SMS operation from a transaction ID and an
 * operation code, and supplies the matching parser and a bundled test XML.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_CONFIRMSMSOPERATION;
import hu.galneto.otpdirektru.util.ResourceUtil;

public class Input_CONFIRMSMSOPERATION extends InputAncestorWithMobilToken {

	private static final String OPERATION = "isOperation";
	private static final String TRANSACTION_ID = "isTransactionID";
	public static final String OPERATION_QUERY = "QUERY";
	public static final String OPERATION_RESEND = "RESEND";

	public Input_CONFIRMSMSOPERATION(final String aTransactionID, final String anOperation) {
		setObject(TRANSACTION_ID, aTransactionID);

		// Only the exact string "RESEND" is kept. Any other value, including null or "resend", is
		// sent as "QUERY", so the request never carries an unknown operation code.
		if(OPERATION_RESEND.equals(anOperation)) {
			setObject(OPERATION, OPERATION_RESEND);
		} else {
			setObject(OPERATION, OPERATION_QUERY);
		}
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_CONFIRMSMSOPERATION();
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/confirmsmsoperation.xml"));
	}

}
