/*
 * Card list query for a given list of accounts. The constant map requests card statuses 0 and 1
 * and asks for limits. "isInitialAccount" is set to null, and the accounts are sent as a numbered
 * record list under "ixRecords". Its own parser reads the response.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.output_000.Szamla;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Input_OTPUGYFELKARTYALEKERDEZES extends InputAncestorWithMobilToken {

	private static final Map<String, String> caonstansMap;
	static {
		Map<String, String> map = new HashMap<String, String>();
		map.put("isCardStatuses", "0,1");
		map.put("isLimitsNeeded", "TRUE");
		caonstansMap = map;
	}
	
    public Input_OTPUGYFELKARTYALEKERDEZES(List<Szamla> list) {
        super();
        setObjects(caonstansMap);
        
        setObject("isInitialAccount", null);
        
        setIxRecords(list);
    }
    

    	
	/**
	 * Ids count from 0 in list order, so two accounts give records with id "0" and id "1". An
	 * empty list yields just the opening and closing recordlist tags. The list must not be null,
	 * and account numbers are inserted as returned by getAccountNumber.
	 */
	public void setIxRecords(List<Szamla> records) {

		StringBuffer sb = new StringBuffer();
		sb.append("<recordlist>\n");
		int i = 0;
		for (Szamla s : records) {
			sb.append("<record id=\""  + (i++) + "\"><isAccountNumber>" + s.getAccountNumber() + "</isAccountNumber></record>\n");
		}
		sb.append("</recordlist>");
		
		setObject("ixRecords", sb.toString());
	}

    @Override
    public String generateTestXml() {
    	return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/otpugyfelkartyalekerdezes.xml"));
    }
    
    @Override
    public ParserTemplate getParser() {
    	return new Parser_OTPUGYFELKARTYALEKERDEZES();
    }
}
