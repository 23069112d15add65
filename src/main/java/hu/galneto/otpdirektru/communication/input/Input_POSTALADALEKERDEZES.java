/*
 * Mailbox list query that always sends query type LISTA. Its own parser reads the response, and
 * test responses come from a bundled XML resource.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_POSTALADALEKERDEZES;
import hu.galneto.otpdirektru.util.ResourceUtil;

public class Input_POSTALADALEKERDEZES extends InputAncestorWithMobilToken {
	public static final String QUERY_TYPE_STR = "isQueryType";
	public static final String QUERY_TYPE = "LISTA";
	
	public Input_POSTALADALEKERDEZES() {
		super();
		
		// The literal key has the same text as QUERY_TYPE_STR.
		setObject("isQueryType", QUERY_TYPE);
	} 
	
	
    @Override
    public String generateTestXml() {
    	return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/postaladalekerdezes.xml"));
    }
    
    @Override
    public ParserTemplate getParser() {
    	return new Parser_POSTALADALEKERDEZES();
    }
}
