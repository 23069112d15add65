package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

import java.util.HashMap;
import java.util.Map;

/**
 * A saved form template received at login. The parser fills name, type and the raw name/value
 * pairs in values; a subclass then maps the raw names it knows onto form input keys in
 * generateValues, and its getters read them back with getValueForInputString. Templates of an
 * unknown type stay instances of this class.
 */
public class TemplateAncestor {

	private String name;
	private String type;

	/**
	 * Raw template values by their server-side name, e.g. AMOUNT or ACCOUNTNUMBER. Never null.
	 */
	protected Map<String, String> values = new HashMap<String, String>();

	/**
	 * Template values by form input key, e.g. isTransferAmount. Filled by generateValues; never
	 * null.
	 */
	protected Map<String, String> inputToTemplate = new HashMap<String, String>();

	/**
	 * Returns the value stored for the input key, or null when the template has none.
	 */
	public String getValueForInputString(String inputString) {
		return inputToTemplate.get(inputString);
	}

	/**
	 * Fills inputToTemplate from values. This class knows no input keys, so it maps nothing;
	 * subclasses override it.
	 */
	public void generateValues() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the live map, so the parser and Output_HB_BEJELENTKEZES put values into it directly.
	 */
	public Map<String, String> getValues() {
		return values;
	}

}
