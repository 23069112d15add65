/*
 * Mailbox query for a single message, selected by its identifier. It sends query type UZENET under
 * the same template name as the list query, so only the query type and the message identifier tell
 * the two apart. Responses are read by a separate parser, and test responses come from a separate
 * resource.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirektru.util.ResourceUtil;

public class Input_POSTALADALEKERDEZES_UZENET extends InputAncestorWithMobilToken {
	public static final String QUERY_TYPE_STR = "isQueryType";
	public static final String QUERY_TYPE = "UZENET";
	
	@Override
	public String getTemplateName() {
		return "POSTALADALEKERDEZES";
	}
	
	public Input_POSTALADALEKERDEZES_UZENET(String messageIdentifier) {
		super();
		
		setObject(QUERY_TYPE_STR, QUERY_TYPE);
		setIsMessageIdentifier(messageIdentifier);
	} 

	public String getIsMessageIdentifier() {
		return map.get("isMessageIdentifier");
	}
	
	public void setIsMessageIdentifier(String isMessageIdentifier) {
		setObject("isMessageIdentifier", isMessageIdentifier);
	}
	
    @Override
    public String generateTestXml() {
    	return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/postaladalekerdezes_uzenet.xml"));
    }
	
    @Override
    public ParserTemplate getParser() {
    	return new Parser_POSTALADALEKERDEZES_UZENET();
    }
}
