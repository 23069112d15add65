/*
 * Builds the account list request: it leaves the initial account empty, adds two fixed flags,
 * reads the reply with Parser_000, and uses Test_XML/000.xml as sample data.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_000;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Számlalistázó
 */
public class Input_000 extends InputAncestorWithMobilToken {
	/**
	 * Flag values shared by all instances, filled once in the static block and passed to
	 * setObjects in each constructor after isInitialAccount is set.
	 */
	private static final Map<String, String> CONSTANTS_MAP = new HashMap<String, String>();

	static {
		CONSTANTS_MAP.put("isFromCache", "FALSE");
		CONSTANTS_MAP.put("isAccountNamesRequired", "TRUE");
	}

	public Input_000() {
		super();
		setObject("isInitialAccount", null);
		setObjects(CONSTANTS_MAP);
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/000.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_000();
	}
}
