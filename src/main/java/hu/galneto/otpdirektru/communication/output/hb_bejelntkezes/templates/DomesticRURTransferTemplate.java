/*
 * Template for a domestic transfer: generateValues copies fifteen source values, looked up by
 * upper-case keys in values, into inputToTemplate under form keys. Each getter reads one of those
 * form keys back through getValueForInputString, so the getters depend on generateValues having
 * written them. A getter's key string must stay identical to the key written in generateValues, or
 * the getter reads a different entry.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

public class DomesticRURTransferTemplate extends TemplateAncestor {

	public String getAmount() {
		return getValueForInputString("isTransferAmount");
	}

	public String getBeneficiaryName() {
		return getValueForInputString("isGranteeName");
	}

	public String getAccountNumber() {
		return getValueForInputString("isTargetAccount");
	}

	/**
	 * The source account is filled from SMS_INITIALACCOUNT, not from a plain account key.
	 */
	public String getInitialAccountNumber() {
		return getValueForInputString("isInitialAccount");
	}

	public String getComment1() {
		return getValueForInputString("isNarration1");
	}

	public String getBik() {
		return getValueForInputString("isBik");
	}
	
	public String getInn() {
		return getValueForInputString("isInn");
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
	
	public String getTransType() {
		return getValueForInputString("isTransType");
	}
	

	/**
	 * Several keys are renamed on the way in, for example COMMENT2 is stored under isNarration2,
	 * NARR_DATE under isDate and BENEFINN under isInn.
	 */
	@Override
	public void generateValues() {
		inputToTemplate.put("isTransferAmount", values.get("AMOUNT"));
		inputToTemplate.put("isGranteeName", values.get("BENEFNAME"));
		inputToTemplate.put("isTargetAccount", values.get("ACCOUNTNUMBER"));
		inputToTemplate.put("isNarration1", values.get("COMMENT1"));
		inputToTemplate.put("isNarration2", values.get("COMMENT2"));
		// BENEFBIC is stored under isBik, which is the key getBik reads.
		inputToTemplate.put("isBik", values.get("BENEFBIC"));
		inputToTemplate.put("isInn", values.get("BENEFINN"));
		inputToTemplate.put("isNarrationReason", values.get("NARR_REASON"));
		inputToTemplate.put("isBenefType", values.get("BENEFTYPE"));
		inputToTemplate.put("isNarrvat", values.get("NARR_VAT"));
		inputToTemplate.put("isDate", values.get("NARR_DATE"));
		inputToTemplate.put("isNarrVatPercent", values.get("NARR_VATPERCENT"));
		inputToTemplate.put("isNarrAccNo", values.get("NARR_ACCNO"));
		inputToTemplate.put("isInitialAccount", values.get("SMS_INITIALACCOUNT"));
		// TRANSTYPE and BENEFINN are the two values this template writes that the intra-bank
		// template does not.
		inputToTemplate.put("isTransType", values.get("TRANSTYPE"));
	}
}
