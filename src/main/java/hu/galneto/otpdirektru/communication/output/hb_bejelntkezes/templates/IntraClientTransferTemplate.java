/*
 * Template for a transfer between two accounts: generateValues fills the amount, the source
 * account from SMS_INITIALACCOUNT and the target account from ACCOUNTNUMBER, and the getters read
 * those form keys back.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

public class IntraClientTransferTemplate extends TemplateAncestor  {

	public String getAmount() {
		return getValueForInputString("isTransferAmount");
	}

	public String getSourceAccount() {
		return getValueForInputString("isInitialAccount");
	}

	public String getTargetAccount() {
		return getValueForInputString("isTargetAccount");
	}

	@Override
	public void generateValues() {
		inputToTemplate.put("isTransferAmount", values.get("AMOUNT"));
		inputToTemplate.put("isInitialAccount", values.get("SMS_INITIALACCOUNT"));
		inputToTemplate.put("isTargetAccount", values.get("ACCOUNTNUMBER"));
	}
}
