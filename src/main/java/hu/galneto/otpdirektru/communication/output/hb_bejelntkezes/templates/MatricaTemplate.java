/*
 * Template whose generateValues copies fourteen source values into form keys: a type, a card, a
 * rendszam with its felsegjelzes, a category and nine ESZAMLA buyer fields. Its getters read them
 * back through getValueForInputString, so each getter depends on the matching put having been
 * made.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

public class MatricaTemplate extends TemplateAncestor {

	@Override
	public void generateValues() {
		inputToTemplate.put("isType", values.get("TYPE"));
		inputToTemplate.put("isInitialCard", values.get("INITIALCARD"));
		inputToTemplate.put("isRendszam", values.get("RENDSZAM"));
		inputToTemplate.put("isFelsegjelzes", values.get("FELSEGJELZES"));
		inputToTemplate.put("isCategory", values.get("CATEGORY"));
		// The nine ESZAMLA source keys are stored under isVevo form keys, and the getSzamla
		// getters read those isVevo keys, so ESZAMLAIRSZ, for example, ends up in getSzamlaIrsz.
		inputToTemplate.put("isVevoOrszag", values.get("ESZAMLAORSZAGNEV"));
		inputToTemplate.put("isVevoKozteruletNev", values.get("ESZAMLAKOZTERULETNEV"));
		inputToTemplate.put("isVevoNev", values.get("ESZAMLANEV"));
		inputToTemplate.put("isVevoVaros", values.get("ESZAMLAVAROS"));
		inputToTemplate.put("isVevoIrsz", values.get("ESZAMLAIRSZ"));
		inputToTemplate.put("isVevoKozteruletTipus", values.get("ESZAMLAKOZTERULETTIPUS"));
		inputToTemplate.put("isVevoHazszam", values.get("ESZAMLAHAZSZAM"));
		inputToTemplate.put("isVevoEmeletAjto", values.get("ESZAMLAEMELETAJTO"));
		inputToTemplate.put("isVevoEmail", values.get("ESZAMLAEMAIL"));
	}

	/**
	 * Overrides the inherited getType so it returns the value stored under isType from the TYPE
	 * source key.
	 */
	@Override
	public String getType() {
		return getValueForInputString("isType");
	}

	public String getInitialCard() {
		return getValueForInputString("isInitialCard");
	}

	public String getRendszam() {
		return getValueForInputString("isRendszam");
	}
	
	/**
	 * The method name is spelled FelsegJelzes while the form key is isFelsegjelzes; only the key
	 * string has to match generateValues.
	 */
	public String getFelsegJelzes() {
		return getValueForInputString("isFelsegjelzes");
	}
	
	public String getCategory() {
		return getValueForInputString("isCategory");
	}
	
	public String getSzamlaOrszagNev() {
		return getValueForInputString("isVevoOrszag");
	}
	
	public String getSzamlaKozteruletNev() {
		return getValueForInputString("isVevoKozteruletNev");
	}
	
	public String getSzamlaNev() {
		return getValueForInputString("isVevoNev");
	}
	
	public String getSzamlaVaros() {
		return getValueForInputString("isVevoVaros");
	}
	
	public String getSzamlaIrsz() {
		return getValueForInputString("isVevoIrsz");
	}
	
	public String getSzamlaKozteruletTipus() {
		return getValueForInputString("isVevoKozteruletTipus");
	}
	
	public String getSzamlaHazszam() {
		return getValueForInputString("isVevoHazszam");
	}
	
	public String getSzamlaEmeletAjto() {
		return getValueForInputString("isVevoEmeletAjto");
	}
	
	public String getSzamlaEmail() {
		return getValueForInputString("isVevoEmail");
	}
	
}
