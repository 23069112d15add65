/*
 * Request built on the password ancestor. Every instance gets isApproval and isTemplateNeeded set
 * to TRUE from a shared static map, while the identification and secret values are kept in plain
 * fields rather than in the inherited map. Its parser also shows info messages, and unlike the
 * other requests it reports isJovahagyasNeeded as true.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorPassword;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class Input_HB_BEJELENTKEZES extends InputAncestorPassword {

	/**
	 * Shared by every instance and filled once in the static block; both constructors pass this
	 * same map to setObjects.
	 */
	private static final Map<String, String> CONSTANTS_MAP = new HashMap<String,String>();
	
	static {
		CONSTANTS_MAP.put("isApproval", "TRUE" );
		CONSTANTS_MAP.put("isTemplateNeeded", "TRUE");        
	}
	/**
	 * Held in fields, so the getters below return them, but they are not written to the inherited
	 * map.
	 */
	private String isIdentificationData;
	private String isSecretData;

    public Input_HB_BEJELENTKEZES(String isIdentificationData, String isSecredData) 
    {  
    	setObjects(CONSTANTS_MAP);
    	setIsIdentificationData(isIdentificationData);
    	setIsSecretData(isSecredData);
    }
    
    /**
     * Leaves identification and secret null until the setters are called.
     */
    public Input_HB_BEJELENTKEZES() {
    	setObjects(CONSTANTS_MAP);
    }
	
	@Override
	public ParserTemplate getParser() {
		// Each call builds a new parser with setShowInfoMsgsToo(true), so every parser returned
		// has it enabled.
		Parser_HB_BEJELENTKEZES toret = new Parser_HB_BEJELENTKEZES();
		toret.setShowInfoMsgsToo(true);
		return toret; 
	}

	public String getIsIdentificationData() {
		return isIdentificationData;
	}

	public void setIsIdentificationData(String isIdentificationData) {
		this.isIdentificationData = isIdentificationData;
	}

	public String getIsSecretData() {
		return isSecretData;
	}

	public void setIsSecretData(String isSecretData) {
		this.isSecretData = isSecretData;
	}    

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/hb_bejelentkezes.xml"));
	}

	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}

}
