/*
 * Request that carries only a target account number in the inherited map. Its reply is read by
 * Parser_GWBSZAMLA_TULAJDONOSADATOK, and its test reply comes from a bundled XML resource.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_GWBSZAMLA_TULAJDONOSADATOK;
import hu.galneto.otpdirektru.util.ResourceUtil;

public class Input_GWBSZAMLA_TULAJDONOSADATOK extends InputAncestorWithMobilToken
{
	public static final String TARGET_ACCOUNT = "isTargetAccount";

    /**
     * validate is not overridden, so the account number gets no check here beyond what the
     * ancestor applies.
     */
    public Input_GWBSZAMLA_TULAJDONOSADATOK(String isTargetAccount) 
    {    	
    	super();
    	setIsTargetAccount(isTargetAccount);	
    }

	public String getIsTargetAccount() {
		return map.get(TARGET_ACCOUNT);
	}

	public void setIsTargetAccount(String isTargetAccount) {
		setObject(TARGET_ACCOUNT, isTargetAccount);
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/gwbszamla_tulajdonosadatok.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_GWBSZAMLA_TULAJDONOSADATOK();
	}
}
