/*
 * Template for a card transfer: generateValues copies TRANSFERCARD and TRANSFERAMOUNT into form
 * keys, and the two getters read those same keys back.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

public class Card7x24Template extends TemplateAncestor {

	@Override
	public void generateValues() {
		inputToTemplate.put("isTargetCard", values.get("TRANSFERCARD"));
		inputToTemplate.put("isTransferAmount", values.get("TRANSFERAMOUNT"));
	}

	public String getTransferCard() {
		return getValueForInputString("isTargetCard");
	}

	public String getTransferAmount() {
		return getValueForInputString("isTransferAmount");
	}

}
