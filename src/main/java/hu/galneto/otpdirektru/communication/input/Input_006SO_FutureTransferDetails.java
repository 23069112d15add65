/*
 * Builds the 006SO request for one pending transfer's details, identified by the assignment id
 * given to the constructor; Parser_006SO reads the reply, and Test_XML/006SO.xml serves as sample
 * data.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_006SO;
import hu.galneto.otpdirektru.util.ResourceUtil;

/**
 * Részletek
 */
public class Input_006SO_FutureTransferDetails extends InputAncestorWithMobilToken {
	public static final String ASSIGNMENT_ID = "isAssignmentId";

	@Override
	public String getTemplateName() {
		return "006SO";
	}

	public Input_006SO_FutureTransferDetails(String isAssignmentId) {
		super();

		// The id is stored as given, without any check, under the isAssignmentId key.
		setObject(ASSIGNMENT_ID, isAssignmentId);
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/006SO.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_006SO();
	}
}
