/*
 * Template for a transfer within the bank: generateValues copies thirteen source values into form
 * keys in inputToTemplate, and each getter reads one key back through getValueForInputString. Its
 * key mapping matches the domestic transfer template except that it writes no isInn or isTransType
 * entry.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

public class IntraBankTransferTemplate extends TemplateAncestor {

	public String getAmount() {
		return getValueForInputString("isTransferAmount");
	}

	public String getBeneficiaryName() {
		return getValueForInputString("isGranteeName");
	}
	
	public String getAccountNumber() {
		return getValueForInputString("isTargetAccount");
	}

	public String getComment1() {
		return getValueForInputString("isNarration1");
	}
	
	public String getBik() {
		return getValueForInputString("isBik");
	}
	
	/**
	 * The source account comes from SMS_INITIALACCOUNT.
	 */
	public String getInitialAccountNumber() {
		return getValueForInputString("isInitialAccount");
	}
	
	public String getNarrReason() {
		return getValueForInputString("isNarrationReason");
	}

	public String getComment2() {
		return getValueForInputString("isNarration2");
	}
	
	public String getBenefType() {
		return getValueForInputString("isBenefType");
	}
	
	public String getNarrVat() {
		return getValueForInputString("isNarrvat");
	}
	
	public String getNarrDate() {
		return getValueForInputString("isDate");
	}
	
	public String getNarrVatPercent() {
		return getValueForInputString("isNarrVatPercent");
	}
	
	public String getNarrAccno() {
		return getValueForInputString("isNarrAccNo");
	}

	/**
	 * A getter and its put share one key string; renaming only one side makes the getter read a
	 * different entry, for example getBik reads isBik, which is filled from BENEFBIC.
	 */
	@Override
	public void generateValues() {
		inputToTemplate.put("isTransferAmount", values.get("AMOUNT"));
		inputToTemplate.put("isGranteeName", values.get("BENEFNAME"));
		inputToTemplate.put("isTargetAccount", values.get("ACCOUNTNUMBER"));
		inputToTemplate.put("isNarration1", values.get("COMMENT1"));
		inputToTemplate.put("isNarration2", values.get("COMMENT2"));
		inputToTemplate.put("isBik", values.get("BENEFBIC"));
		// The NARR_ source keys feed the narration form keys, with NARR_DATE stored under the
		// plain isDate key.
		inputToTemplate.put("isNarrationReason", values.get("NARR_REASON"));
		inputToTemplate.put("isBenefType", values.get("BENEFTYPE"));
		inputToTemplate.put("isNarrvat", values.get("NARR_VAT"));
		inputToTemplate.put("isDate", values.get("NARR_DATE"));
		inputToTemplate.put("isNarrVatPercent", values.get("NARR_VATPERCENT"));
		inputToTemplate.put("isNarrAccNo", values.get("NARR_ACCNO"));
		inputToTemplate.put("isInitialAccount", values.get("SMS_INITIALACCOUNT"));
	}
}
