package hu.galneto.otpdirektru.communication.input.validator;

public class ValidatorAncestor {

	public static boolean isEmptyField(String value) {
		// Null and "" count as empty; whitespace does not.
		return (value == null || value.length() <= 0);
	}

	/**
	 * Returns true if contains illegal character.
	 * 
	 * @param value
	 * @return boolean
	 */
	public static boolean containsIllegalCharacter(String value) {
		if (value != null) {
			// Any one of these characters anywhere rejects the value.
			char illegalCharacter[] = { '<', '>', '=', '\'', '(', ')' };
			int j;

			for (int i = 0; i < illegalCharacter.length; i++) {
				j = value.indexOf(illegalCharacter[i]);
				if (j > -1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true, if the string specified as parameter contains only number characters (also for an empty string).
	 */
	protected static boolean isNumericField(String fieldValue) {
		// fieldValue must not be null. Only '0' to '9' count, and "" returns true, so callers
		// check length separately.
		char c;
		for (int i = 0; i < fieldValue.length(); i++) {
			c = fieldValue.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}

}
