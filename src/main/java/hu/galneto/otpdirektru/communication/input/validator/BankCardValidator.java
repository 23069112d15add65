package hu.galneto.otpdirektru.communication.input.validator;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;

import java.util.Map;

public class BankCardValidator extends ValidatorAncestor {
	
	/**
	 * Checks run in this order: empty, digits only, accepted length, check digit. Only the first
	 * failure is reported.
	 */
	public static void validateCard(Map<String, String> map, String fieldName, String fieldValue) {
		if (isEmptyField(fieldValue)) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKBANKKARTYASZAM"));
		} else if (!isNumericField(fieldValue)) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMBANKKARTYASZAM"));
		} else if (!isLongForm(fieldValue) && !isShortForm(fieldValue)) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMBANKKARTYASZAM"));
		} else if (!checkCDV(fieldValue)) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.CDVKARTYA"));
		}
	}

	/**
	 * Checks the last digit of a card number which is supposed to be in one of the formats in the
	 * isLongForm(String fieldValue), or isShortForm(String fieldValue) methods. Return value
	 * shows if the check digit is correct or not; numbers shorter than 15 digits are not checked.
	 * This algorithm performs the luhn check (which is based on the modulus 10, aka. mod 10 algorithm,
	 * this is also a checksum formula for validating identification numbers).
	 * 		 
	 * @param cardNumber
	 * @return boolean
	 */
	public static boolean checkCDV(final String cardNumber) {
		boolean valid = true;

		// Numbers under 15 digits, which includes the 10-digit short form, always pass.
		if (cardNumber.length() >= 15) {
			boolean flag = false;
			int cd = 0, digitValue;
			// Walks from the digit left of the check digit toward the front, doubling every other
			// one starting with that first digit. A doubled 7 gives 14, which counts as 1+4=5. For
			// "4111111111111111" the sum is 8+14+7=29, so the check digit is 1.
			for (int i = cardNumber.length() - 2; i >= 0; i--) {
				digitValue = Integer.parseInt(cardNumber.substring(i, i+1));
				if (flag) {
					cd += digitValue;
				} else {
					digitValue *= 2;
					cd += digitValue / 10 + digitValue % 10;
				}
				flag = !flag;
			}
			cd %= 10;
			if (cd != 0) {
				// A sum ending in 0 keeps a check digit of 0.
				cd = 10 - cd;
			}
			if (cd != Integer.parseInt(cardNumber.substring(cardNumber.length() - 1))) {
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * Returns true if the card number has the short (10 digit) form.
	 * 
	 * @param fieldValue
	 * @return boolean
	 */
	private static boolean isShortForm(final String fieldValue) {
		return fieldValue.length() == 10;
	}

	/**
	 * Returns true if the card number has one of the accepted long forms (19 or 16 digits, or a 15 digit American Express number).
	 * 
	 * @param fieldValue
	 * @return boolean
	 */
	private static boolean isLongForm(final String fieldValue) {
		// Lengths 17 and 18 are rejected, as are 15-digit numbers that do not start with 34 or 37.
		boolean l15 = fieldValue.length() == 15;
		boolean l16 = fieldValue.length() == 16;
		return fieldValue.length() == 19 ||
				l16 ||
				 l15 && isGenericAmex(fieldValue);
	}

	private static boolean isGenericAmex(final String fieldValue) {
		// Only reached for length 15 from isLongForm, so taking two characters is within range.
		String first2chars = fieldValue.substring(0, 2);
		return fieldValue.length() == 15 && (first2chars.equals("34") || first2chars.equals("37"));//American Express generic: 15 characters
	}
}
