/*
 * Card and account control request with two modes. LEKERDEZES only sets the operation. MODOSITAS
 * also stores the comma-separated lists of account numbers to add and to delete. The operation
 * value chosen at construction decides whether approval is required. Responses are read by its own
 * parser, and test responses come from a bundled XML resource.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_OTPUGYFELCONTROLHANDLING;
import hu.galneto.otpdirektru.util.ResourceUtil;

public class Input_OTPUGYFELCONTROLHANDLING extends InputAncestorWithMobilToken {
	public static final String COMMAND_LEKERDEZES = "LEKERDEZES";
	public static final String COMMAND_MODOSITAS = "MODOSITAS";
	
	public static final String OPERATION = "isOperation";
	private static final String COMMASEPARATEDLISTOFACCOUNTNUMBERTO_SETACCOUNTC = "commaseparatedListOfAccountNumberToSetCardAndAccountC";
	private static final String COMMASEPARATEDLISTOFACCOUNTNUMBERTO_DELETEACCOUNTC = "commaseparatedListOfAccountNumberToDeleteCardAndAccountC"; 
	
    @Override
    public ParserTemplate getParser() {
        return new Parser_OTPUGYFELCONTROLHANDLING();
    }
    
    

	public Input_OTPUGYFELCONTROLHANDLING(String command, String accountAddList, String accountDeleteList) {
		super();
		
        // A null or unrecognised command sets nothing, so "isOperation" stays unset and
        // isJovahagyasNeeded returns false. The add and delete lists are stored only for MODOSITAS
        // and are ignored for LEKERDEZES.
        if (command != null) {
            if (COMMAND_LEKERDEZES.equals(command)) {
                setObject(OPERATION, COMMAND_LEKERDEZES);
            } else if (COMMAND_MODOSITAS.equals(command)) {
                setObject(OPERATION, COMMAND_MODOSITAS);
                setObject(COMMASEPARATEDLISTOFACCOUNTNUMBERTO_SETACCOUNTC, accountAddList);
                setObject(COMMASEPARATEDLISTOFACCOUNTNUMBERTO_DELETEACCOUNTC, accountDeleteList);
            }
        }
    }	
	
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/otpugyfelcontrolhandling.xml"));
	}
	
	@Override
	public boolean isJovahagyasNeeded() {
	    // Only a request built with MODOSITAS needs approval.
	    return COMMAND_MODOSITAS.equals(map.get(OPERATION)); // MODOSITAS
	}
}
