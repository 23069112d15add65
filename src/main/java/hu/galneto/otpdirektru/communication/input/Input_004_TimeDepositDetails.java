/*
 * Builds the time deposit detail request for template 004; the contract number ancestor handles
 * the contract number, Parser_004 reads the reply, and Test_XML/004.xml serves as sample data.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithContractNumber;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_004;
import hu.galneto.otpdirektru.util.ResourceUtil;

/**
 * Határidős betét részletező
 */
public class Input_004_TimeDepositDetails extends InputAncestorWithContractNumber {

	/**
	 * The contract number goes straight to the ancestor constructor, which stores it.
	 */
	public Input_004_TimeDepositDetails(String isContractNumber) {
		super(isContractNumber);
	}

	@Override
	public String getTemplateName() {
		return "004";
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/004.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_004();
	}
}
