/*
 * Builds the 007 request that lists time deposits; it adds no parameters beyond its ancestor's,
 * reads the reply with Parser_007, and uses Test_XML/007.xml as sample data.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_007;
import hu.galneto.otpdirektru.util.ResourceUtil;

/**
 * Határidős betétek listázása
 */
public class Input_007_TimeDeposits extends InputAncestorWithMobilToken {
	@Override
	public String getTemplateName() {
		return "007";
	}

	/**
	 * Nothing beyond the ancestor's defaults is set, so the request carries no filter.
	 */
	public Input_007_TimeDeposits() {
		super();

	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/007.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_007();
	}
}
