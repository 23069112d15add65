/*
 * Template for a transfer to a card number: generateValues copies five source values into form
 * keys, and the getters read them back.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

public class TransactionByCardNumberTemplate extends TemplateAncestor {

	public String getAmount() {
		return getValueForInputString("isTransferAmount");
	}

	public String getCardNumber() {
		return getValueForInputString("isCardNumber");
	}

	public String getComment1() {
		return getValueForInputString("isNarration1");
	}

	public String getComment2() {
		return getValueForInputString("isNarration2");
	}
	
	public String getInitialAccountNumber() {
		return getValueForInputString("isInitialAccount");
	}

	@Override
	public void generateValues() {
		inputToTemplate.put("isTransferAmount", values.get("AMOUNT"));
		inputToTemplate.put("isCardNumber", values.get("TRANSFERCARD"));
		// The comment numbering is shifted by one here: COMMENT0 feeds isNarration1 and COMMENT1
		// feeds isNarration2, unlike the other transfer templates.
		inputToTemplate.put("isNarration1", values.get("COMMENT0"));
		inputToTemplate.put("isNarration2", values.get("COMMENT1"));
		inputToTemplate.put("isInitialAccount", values.get("SMS_INITIALACCOUNT"));
	}
}
