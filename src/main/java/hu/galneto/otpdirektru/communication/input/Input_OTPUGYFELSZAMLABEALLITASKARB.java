/*
 * Request that sets a display name (JELIGE) for each given account, one MODOSITAS record per map
 * entry. Both account numbers and names are XML-escaped before they are embedded.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;

import java.util.Map;

public class Input_OTPUGYFELSZAMLABEALLITASKARB extends InputAncestorWithMobilToken { 

	
    public Input_OTPUGYFELSZAMLABEALLITASKARB(Map<String, String> accountNumbersAndNames) {
		super();
		
        // A null map leaves both "isInitialAccount" and "ixRecords" unset. An empty map sets
        // "ixRecords" to an empty string.
        if (accountNumbersAndNames != null) {
            setObject("isInitialAccount", null);

            StringBuffer sb = new StringBuffer();

            // Records appear in the map's iteration order, and each record is a separate block
            // with no enclosing list element.
            for(Map.Entry<String, String> entry : accountNumbersAndNames.entrySet()) {
            	sb.append("<record muvelet=\"MODOSITAS\">\n");
            	sb.append("<beallitas>JELIGE</beallitas>\n");
            	sb.append("<szamlaszam>" + escapeXml(entry.getKey()) + "</szamlaszam>\n");
            	sb.append("<ertek>" + escapeXml(entry.getValue()) + "</ertek>\n");
            	sb.append("</record>\n");
            }
            
            setObject("ixRecords", sb.toString());
        }
	}

    /**
     * Replaces the five XML special characters so a name cannot break the record structure.
     * Example: "A&B" becomes "A&amp;B". Null is returned as is.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
    
    

}
