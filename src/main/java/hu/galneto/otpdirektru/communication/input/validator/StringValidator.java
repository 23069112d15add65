/*
 * Static checks for text fields that put a localized message into the map under the field name
 * when a value fails, leaving the map untouched otherwise. Each method records at most one
 * message, for the first rule broken.
 */
package hu.galneto.otpdirektru.communication.input.validator;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;

import java.util.Map;

public class StringValidator extends ValidatorAncestor {

	public static void validateGranteeName(Map<String, String> map, String fieldName, String fieldValue) {
		// Null or empty gets the missing message; length is tested before characters, so a
		// 161-character value gets the length message whatever it contains.
		if (isEmptyField(fieldValue))
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKKEDVNEV"));
		else if (fieldValue.length() > 160) /* beneficiaryNameMaxLength domain value*/
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.HIBASKEDVNEM"));
		else if (containsIllegalCharacter(fieldValue))
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER"));
	}

	// Allow empty field!
	public static void validateNarration(Map<String, String> map, String fieldName, String fieldValue) {
		// Null and empty pass; only the 28-character limit and illegal characters are checked.
		if (fieldValue != null) {
			if (fieldValue.length() > 28) /*narrationMaxLength*/
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.KOZLEMENYHOSSZ_28"));
			else if (containsIllegalCharacter(fieldValue))
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER"));
		}
	}

	// Allow empty field!
	public static void validateIllegalCharacter(Map<String, String> map, String field, String value) {
		if (value != null)
			if (containsIllegalCharacter(value))
				map.put(field, OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER"));
	}

	// Don't allow empty field!
	public static void validateEmptyField(Map<String, String> map, String field, String value, String messageKey) {
		// Unlike isEmptyField, this takes the message key from the caller.
		if (value == null || "".equals(value)) {
			map.put(field, OTPCommunicationFactory.languageInstance().getMessage(messageKey));
		}
	}

	// Don't allow empty field!
	public static void validateInputMaskedField(Map<String, String> map, String field, String value, int maskMax, String messageKey) {
		// A maskMax of 0 turns off the length check; with maskMax 6, "1234" gets the message and
		// "123456" passes.
		if (value == null || "".equals(value) || maskMax != 0 && value.length() != maskMax) {
			map.put(field, OTPCommunicationFactory.languageInstance().getMessage(messageKey));
		}
	}

	public static void validateRegex(Map<String, String> map, String field, String value, String regex, String regexError) {
		// String.matches needs the whole value to match the regex, and value must not be null.
		if (!(value.matches(regex))) {
			map.put(field, OTPCommunicationFactory.languageInstance().getMessage(regexError));
		}
	}
	
	public static void validatePhoneNumber(Map<String, String> map, String field, String value) {
		if (isEmptyField(value)) {
			map.put(field, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKTELEFONSZAM"));
			return;
		} else {
			// The value must be exactly 12 characters, all but the first numeric, starting with
			// "+36" and followed by 20, 30 or 70; "+36201234567" passes, while "+36401234567"
			// fails at the prefix check.
			if (value.length() != 12) {
				map.put(field, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
			} else if (!isNumericField(value.substring(1))) {
				map.put(field, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
			} else if (!"+36".equals(value.substring(0, 3))) {
				map.put(field, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
			} else {
				String prefix = value.substring(3, 5);
				if (!"20".equals(prefix) && !"30".equals(prefix) && !"70".equals(prefix)) {
					map.put(field, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMTELEFONSZAM"));
				}
			}
		}
	}

}
