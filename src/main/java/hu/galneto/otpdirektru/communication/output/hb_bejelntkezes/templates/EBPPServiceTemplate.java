/*
 * Template for a bill payment service: generateValues copies the amount, source account, provider
 * and category into form keys, plus ten free-text fields fs_h_1 to fs_h_10 and ten selections
 * fs_sel_1 to fs_sel_10 under their own names. Each getter reads one of those keys back through
 * getValueForInputString, so a getter and its matching put must use the same key string.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

public class EBPPServiceTemplate extends TemplateAncestor {

	public String getAmount() {
		return getValueForInputString("isTransferAmount");
	}

	public String getCategory() {
		return getValueForInputString("isCategory");
	}

	/**
	 * The provider is stored under isOperatorId and is filled from the szolgaltato source key.
	 */
	public String getProvider() {
		return getValueForInputString("isOperatorId");
	}

	public String getSourceAccount() {
		return getValueForInputString("isSourceAccount");
	}

	/**
	 * getInput1 to getInput10 read fs_h_1 to fs_h_10 in order, so getInputN always maps to fs_h_N.
	 */
	public String getInput1() {
		return getValueForInputString("fs_h_1");
	}

	public String getInput2() {
		return getValueForInputString("fs_h_2");
	}

	public String getInput3() {
		return getValueForInputString("fs_h_3");
	}

	public String getInput4() {
		return getValueForInputString("fs_h_4");
	}

	public String getInput5() {
		return getValueForInputString("fs_h_5");
	}

	public String getInput6() {
		return getValueForInputString("fs_h_6");
	}

	public String getInput7() {
		return getValueForInputString("fs_h_7");
	}

	public String getInput8() {
		return getValueForInputString("fs_h_8");
	}

	public String getInput9() {
		return getValueForInputString("fs_h_9");
	}

	public String getInput10() {
		return getValueForInputString("fs_h_10");
	}

	/**
	 * getSpinner1 to getSpinner10 read fs_sel_1 to fs_sel_10, so getSpinner3 returns what
	 * generateValues stored from fs_sel_3.
	 */
	public String getSpinner1() {
		return getValueForInputString("fs_sel_1");
	}

	public String getSpinner2() {
		return getValueForInputString("fs_sel_2");
	}

	public String getSpinner3() {
		return getValueForInputString("fs_sel_3");
	}

	public String getSpinner4() {
		return getValueForInputString("fs_sel_4");
	}

	public String getSpinner5() {
		return getValueForInputString("fs_sel_5");
	}

	public String getSpinner6() {
		return getValueForInputString("fs_sel_6");
	}

	public String getSpinner7() {
		return getValueForInputString("fs_sel_7");
	}

	public String getSpinner8() {
		return getValueForInputString("fs_sel_8");
	}

	public String getSpinner9() {
		return getValueForInputString("fs_sel_9");
	}

	public String getSpinner10() {
		return getValueForInputString("fs_sel_10");
	}

	/**
	 * The first four puts rename their keys (TRANSFERAMOUNT, SMS_INITIALACCOUNT, szolgaltato,
	 * kategoria); the remaining twenty pass fs_h_N and fs_sel_N through under unchanged keys,
	 * interleaved by number, so an eleventh field would need a put here and a new getter.
	 */
	@Override
	public void generateValues() {
		inputToTemplate.put("isTransferAmount", values.get("TRANSFERAMOUNT"));
		inputToTemplate.put("isSourceAccount", values.get("SMS_INITIALACCOUNT"));
		inputToTemplate.put("isOperatorId", values.get("szolgaltato"));
		inputToTemplate.put("isCategory", values.get("kategoria"));
		inputToTemplate.put("fs_h_1", values.get("fs_h_1"));
		inputToTemplate.put("fs_sel_1", values.get("fs_sel_1"));
		inputToTemplate.put("fs_h_2", values.get("fs_h_2"));
		inputToTemplate.put("fs_sel_2", values.get("fs_sel_2"));
		inputToTemplate.put("fs_h_3", values.get("fs_h_3"));
		inputToTemplate.put("fs_sel_3", values.get("fs_sel_3"));
		inputToTemplate.put("fs_h_4", values.get("fs_h_4"));
		inputToTemplate.put("fs_sel_4", values.get("fs_sel_4"));
		inputToTemplate.put("fs_h_5", values.get("fs_h_5"));
		inputToTemplate.put("fs_sel_5", values.get("fs_sel_5"));
		inputToTemplate.put("fs_h_6", values.get("fs_h_6"));
		inputToTemplate.put("fs_sel_6", values.get("fs_sel_6"));
		inputToTemplate.put("fs_h_7", values.get("fs_h_7"));
		inputToTemplate.put("fs_sel_7", values.get("fs_sel_7"));
		inputToTemplate.put("fs_h_8", values.get("fs_h_8"));
		inputToTemplate.put("fs_sel_8", values.get("fs_sel_8"));
		inputToTemplate.put("fs_h_9", values.get("fs_h_9"));
		inputToTemplate.put("fs_sel_9", values.get("fs_sel_9"));
		inputToTemplate.put("fs_h_10", values.get("fs_h_10"));
		inputToTemplate.put("fs_sel_10", values.get("fs_sel_10"));
	}
}
