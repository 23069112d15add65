/*
 * Card request that stores one card number under "isCardNumber" and always reports that approval
 * is needed.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_KAKTV_MODOSITAS extends InputAncestorWithMobilToken {
	public static final String CARD_NUMBER = "isCardNumber";
	
	public Input_KAKTV_MODOSITAS(String isCardNumber) {
		super();
		
		setIsCardNumber(isCardNumber);
	}
	
	public String getIsCardNumber() {
		return map.get("isCardNumber");
	}
	public void setIsCardNumber(String isCardNumber) {
		setObject("isCardNumber", isCardNumber);
	}
	
	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}

}
