/*
 * Card request that carries one card number and always needs approval. When writing XML, it sends
 * a shortened card number and then puts back the full one.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_KTILT_MODOSITAS extends InputAncestorWithMobilToken {
    public static final String CARD_NUMBER = "isCardNumber";
    

	public Input_KTILT_MODOSITAS(String isCardNumber) {
        super();
        setIsCardNumber(isCardNumber);
	}

	public String getIsCardNumber() {
		return map.get("isCardNumber");
	}
	
	public void setIsCardNumber(String isCardNumber) {
		setObject("isCardNumber", isCardNumber);
	}

	/**
	 * A kártyaszám elejét (15 jegyűnél 5, hosszabbnál 6 karaktert) levágva írja ki,
	 * majd visszaállítja az eredeti kártyaszámot.
	 */
	@Override
	public String writeXML(boolean forLog) {
        String cardNumber = getIsCardNumber();
        String retVal;
        // Null numbers or numbers shorter than 15 characters are written unchanged.
        if ((cardNumber == null) || (cardNumber.length() < 15)) {
            retVal = super.writeXML(forLog);
        } else {
            if (cardNumber.length() == 15) {
                // For example, the 16-digit "1234567890123456" is written as "7890123456", and a
                // 15-digit number loses its first 5 characters.
                setIsCardNumber(cardNumber.substring(5));
            } else {
                setIsCardNumber(cardNumber.substring(6));
            }
            retVal = super.writeXML(forLog);
            // The full number is restored only after super.writeXML returns normally, so later
            // reads see the original value again.
            setIsCardNumber(cardNumber);
        }
        return retVal;
    }
    
    @Override
    public boolean isJovahagyasNeeded() {
        return true;
    }

}
