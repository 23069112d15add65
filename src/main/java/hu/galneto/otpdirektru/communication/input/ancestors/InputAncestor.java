/*
 * Base of every request: it keeps the request variables in a string map and turns them into a
 * StartWorkflow XML document named after a template. Subclasses fill the map through setObject in
 * their constructors and may override the parser, validation, test XML and the active or approval
 * flags. The template name comes from a lazily built class table, and classes missing from it use
 * their simple name without the "Input_" prefix. writeXML can hide password keys so the output can
 * be logged.
 */
package hu.galneto.otpdirektru.communication.input.ancestors;

import hu.galneto.otpdirektru.communication.input.Input_000_Details;
import hu.galneto.otpdirektru.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirektru.communication.input.Input_004_TimeDepositDetails;
import hu.galneto.otpdirektru.communication.input.Input_005SO_FutureTransfers;
import hu.galneto.otpdirektru.communication.input.Input_006SO_FutureTransferDetails;
import hu.galneto.otpdirektru.communication.input.Input_007_TimeDeposits;
import hu.galneto.otpdirektru.communication.input.Input_034_24HCardTransfer;
import hu.galneto.otpdirektru.communication.input.Input_097_TransactionCheck;
import hu.galneto.otpdirektru.communication.input.Input_DepositCancel;
import hu.galneto.otpdirektru.communication.input.Input_DomesticForintTransfer;
import hu.galneto.otpdirektru.communication.input.Input_POSTALADALEKERDEZES_UZENET;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class InputAncestor {
	public static final String CLIENT_CODE_STR = "isClientCode";
	public static final String CLIENT_CODE = "MOBILALKALMAZAS";
	
	public static final String FALSE = "FALSE";
	public static final String TRUE = "TRUE";
	
	public static final String[] PASSWORD_KEYS = new String[]{
		"isSecretData",
		"isNewSecretData",
		"isOldSecretData"	
	};
	
	/**
	 * Holds each request variable by its XML element name; a key is either absent or set to a
	 * non-null value.
	 */
	protected Map<String, String> map = new HashMap<String, String>();
	
	public InputAncestor() {
		super();
		// Runs before any subclass constructor, so every request carries the client code.
		setObject(CLIENT_CODE_STR, CLIENT_CODE);
	}

	public boolean isJovahagyasNeeded() {
		return false;
	}
	
	
	public String getTemplateName() {
		return templateNameForClass(getClass());
	}
	
	/**
	 * A null value removes the key, so callers can clear a variable by passing null. A null or
	 * empty key is only logged and nothing is stored.
	 */
	protected void setObject(String key, String value) {
		if(key != null && !"".equals(key)) {
			if(value == null) {
				EQLLogger.logDebug("Clear value for key: "+key);
				map.remove(key);
			} else {
				map.put(key, value);
			}
		} else {
			EQLLogger.logError("key cannot be null");
		}
	}
	
	protected void setObjects(Map<String, String> constantsMap) {
		for(String key : constantsMap.keySet()) {
			setObject(key, constantsMap.get(key));
		}
	}
	
	/**
	 * The element order follows HashMap iteration, so it is not fixed. Values are appended as they
	 * are stored.
	 */
	public String writeXML(boolean forLog) {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><StartWorkflow>\n");
		sb.append("<TemplateName>").append(getTemplateName()).append("</TemplateName><Variables>");
		
		for(String key : map.keySet()) {
			sb.append("\n\t");
			// When forLog is true, each key listed in PASSWORD_KEYS is written with six asterisks
			// in place of its value.
			if(forLog && isPasswordKey(key)) {
				sb.append("<" + key + ">******</" + key + ">");
			} else {
				sb.append("<" + key + ">" + map.get(key) + "</" + key + ">");
			}
		}
		
		sb.append("\n</Variables></StartWorkflow>");
		return sb.toString();
	}
	
	private boolean isPasswordKey(String key) {
		boolean z = false;
		for(final String s : PASSWORD_KEYS) {
			if(s.equals(key)) {
				z = true;
				break;
			}
		}
		
		return z;
	}
		
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/SIKER.xml"));
	}

	
	public ParserTemplate getParser() {
		return new ParserTemplate();
	}
	
	public boolean isActive() {
		return false;
	}
	
	public RefreshType getRefreshType() {
		// Active inputs force a refresh; all others use NORMAL.
		return isActive() ? RefreshType.FORCE_REFRESH : RefreshType.NORMAL;
	}
	
	public Map<String, String> validate() {
		// Subclasses return a map of problems; an empty map means the input passed.
		return new HashMap<String, String>(); // empty = no errors
	}
	
	public OutputAncestor generateErrorOutput(String error) {
		// The error text is wrapped in a minimal answer document and run through this input's own
		// parser, so the caller gets the same output type as for a real response.
		String str = "<answer><messagelist><message>" + error + "</message></messagelist></answer>";
		
		return getParser().parseData(str);
	}
	
	/**
	 * Returns 0 when the key is missing, empty or not a number, because the resulting exception is
	 * caught and logged. A lone "+" is not stripped and also gives 0.
	 */
	protected long getLongValue(String key) {
		long ret = 0;
		String s = map.get(key);
		try{
			// Strip a leading '+' sign before parsing
			if(s.charAt(0)=='+' && s.length()>1) s = s.substring(1);
			ret = Long.parseLong(s);
		} catch(Exception e) {
			EQLLogger.logError("Couldn't convert to long the following key: " + key + " value: " + s);
			e.printStackTrace();
		}
		return ret;
	}
	
	protected void setLongValue(String key, long value) {
		map.put(key, "" + value);
	}
	
	/**
	 * Built on the first call to templateNameForClass and reused afterwards.
	 */
	private static Map<Class, String> templateNames;
	public static String templateNameForClass(Class c) {
		if(templateNames == null) {
			templateNames = new HashMap<Class, String>();
			templateNames.put(Input_000_Details.class, "000");
			templateNames.put(Input_002_AccountHistory.class, "002");
			templateNames.put(Input_007_TimeDeposits.class, "007");
			templateNames.put(Input_004_TimeDepositDetails.class, "004");
			templateNames.put(Input_005SO_FutureTransfers.class, "005SO");
			templateNames.put(Input_006SO_FutureTransferDetails.class, "006SO");
			templateNames.put(Input_034_24HCardTransfer.class, "034");
			templateNames.put(Input_097_TransactionCheck.class, "097");			
			templateNames.put(Input_DepositCancel.class, "031ANORMAL");			
			templateNames.put(Input_DomesticForintTransfer.class, "029NORMAL");			
			templateNames.put(Input_POSTALADALEKERDEZES_UZENET.class, "POSTALADALEKERDEZES");			
		}
		return templateNameFromClass(c);
	}
	
	/**
	 * For a class missing from the table, "Input_PREPAIDFELTOLTES" gives "PREPAIDFELTOLTES". A
	 * name without the prefix, or one equal to "Input_" alone, gives null.
	 */
	protected static String templateNameFromClass(Class c) {
		String name = templateNames.get(c);
		if(name == null) {
			name = c.getSimpleName();
			String beginStr = "Input_";
			name = (name.length() > beginStr.length() && name.substring(0, beginStr.length()).equals(beginStr)) ? name.substring(beginStr.length()) : null;
		}
		return name;
	}
	
	public void addFormField(StringBuffer formFields, String name, String value) {
		formFields.append("<formField><name>" + name + "</name><value>" + value + "</value></formField>\n");
	}
	
	/**
	 * Each constant carries a fixed number: NORMAL -1, FORCE_REFRESH 0, CARD_FUNCTIONS 40.
	 */
	public enum RefreshType {
		NORMAL(-1),		
		FORCE_REFRESH(0),		
		CARD_FUNCTIONS(40);
		
		int seconds;
		public int getSeconds() {
			return seconds;
		}

		RefreshType(int time) {
			this.seconds = time;
		}
	}
}
