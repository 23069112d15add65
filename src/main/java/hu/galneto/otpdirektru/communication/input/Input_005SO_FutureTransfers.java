/*
 * Builds the 005SO request that lists pending transfers and always asks for active ones only;
 * Parser_005SO reads the reply, and Test_XML/005SO.xml serves as sample data.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_005SO;
import hu.galneto.otpdirektru.util.ResourceUtil;

/**
 * Jóváhagyandó átutalás pénzmozgás listázó
 */
public class Input_005SO_FutureTransfers extends InputAncestorWithMobilToken {
	public static final String ACTIVE_ONLY = "isActiveOnly";

	@Override
	public String getTemplateName() {
		return "005SO";
	}

	public Input_005SO_FutureTransfers() {
		super();

		// The flag is sent as the text TRUE rather than as a boolean, like every other
		// string-valued parameter.
		setObject(ACTIVE_ONLY, "TRUE");
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/005SO.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_005SO();
	}
}
