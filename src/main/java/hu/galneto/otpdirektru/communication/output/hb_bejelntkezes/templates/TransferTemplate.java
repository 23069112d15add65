/*
 * Template for a basic transfer: generateValues copies the amount, account name, account number
 * and two comments into form keys that the getters read back.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

public class TransferTemplate extends TemplateAncestor {

	
	public String getAmount() {
		return getValueForInputString("isTransferAmount");
	}

	public String getAccountName() {
		return getValueForInputString("isGranteeName");
	}

	public String getAccountNumber() {
		return getValueForInputString("isTargetAccount");
	}

	public String getComment1() {
		return getValueForInputString("isNarration1");
	}

	public String getComment2() {
		return getValueForInputString("isNarration2");
	}

	@Override
	public void generateValues() {
		inputToTemplate.put("isTransferAmount", values.get("AMOUNT"));
		// The account name comes from ACCOUNTNAME, not BENEFNAME, yet it is stored under the same
		// isGranteeName key that the other transfer templates use.
		inputToTemplate.put("isGranteeName", values.get("ACCOUNTNAME"));
		inputToTemplate.put("isTargetAccount", values.get("ACCOUNTNUMBER"));
		inputToTemplate.put("isNarration1", values.get("COMMENT1"));
		inputToTemplate.put("isNarration2", values.get("COMMENT2"));
	}
}
