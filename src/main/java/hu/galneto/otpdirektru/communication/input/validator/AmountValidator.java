/*
 * Validates amount, BIK and INN form fields, putting a localized message into the map under the
 * field name for the first rule a value breaks; no entry is added when it passes. Amount checks
 * run in a fixed order of length, format, upper bound and lower bound, and parse failures are
 * reported with the mw.MENNYISEGPOZITIV message. Upper limits come from
 * StartupActivity.selectedAccount unless the caller passes one.
 */
package hu.galneto.otpdirektru.communication.input.validator;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Map;

public class AmountValidator extends ValidatorAncestor {

	public static void validateAmount(Map<String, String> map, String fieldName, String fieldValue) {
		// Requires StartupActivity.selectedAccount to be set; a CardItem is limited by its
		// available balance, any other account by its balance.
		Account acc = StartupActivity.selectedAccount;
		Double maxamount;
		if (acc instanceof CardItem) {
			maxamount = ((CardItem) acc).getAvailableBalance();
		} else {
			maxamount = acc.getBalance();
		}
		validateAmount(map, fieldName, fieldValue, maxamount);
	}

	public static void validateAmount(Map<String, String> map, String fieldName, String fieldValue, Double maxAmount) {
		if (isEmptyField(fieldValue)) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKMENNYISEG"));
		} else {
			// Trimming happens before the length and pattern checks, so surrounding spaces are
			// allowed.
			String s = fieldValue.trim();
			if (s.length() > 30) {
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.KOZLEMENYHOSSZ_30"));
			} else if (!s.matches("[0-9]*(\\,|\\.)?[0-9]*")) {
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMMENNYISEG"));
			} else {
				try {
					// A whitespace-only value trims to "" and "." alone also matches the pattern;
					// both fail parsing and end in the catch. Example: "1,5" with maxAmount 1.0
					// gets the balance message, while "0" gets mw.MENNYISEGPOZITIV.
					if (Double.parseDouble(s.replace(",", ".")) > maxAmount) {
						map.put(fieldName, GUIUtil.getValue("mw.UTALANDOOSSZEGMAGASSZAMOLTHOZ", "\u0411\u0430\u043b\u0430\u043d\u0441 \u043d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u044b\u0439 \u0434\u043b\u044f \u043f\u0440\u043e\u0432\u0435\u0434\u0435\u043d\u0438\u044f \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u0438."));
					} else if (Float.parseFloat(s.replace(",", ".")) <= 0) {
						map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.MENNYISEGPOZITIV"));
					}
				} catch (Exception e) {
					map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.MENNYISEGPOZITIV"));
				}
			}
		}
	}

	public static void validateLimitedAmount(Map<String, String> map, String fieldName, String fieldValue, int min, int max) {
		if (isEmptyField(fieldValue)) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.HIANYZIKMENNYISEG"));
		} else {
			String s = fieldValue.trim();
			if (s.length() > 30) {
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.KOZLEMENYHOSSZ_30"));
			} else if (!s.matches("[0-9]*(\\,|\\.)?[0-9]*")) {
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMMENNYISEG"));
			} else
				try {
					float amountAsFloat = Float.parseFloat(s.replace(",", "."));
					// Checks run max, then min, then the selected account's balance, then the
					// sign; with min 100 and max 5000, "50" gets mw.EBPP_AMOUNT_TOO_LOW. The sign
					// check is reached only when min is 0 or below. Unlike validateAmount, the
					// limit here is getBalance even for a card.
					if (amountAsFloat > max) {
						map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.EBPP_AMOUNT_TOO_BIG"));
					} else if (amountAsFloat < min) {
						map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.EBPP_AMOUNT_TOO_LOW"));
					} else if (Double.parseDouble(s.replace(",", ".")) > StartupActivity.selectedAccount.getBalance()) {
						map.put(fieldName, GUIUtil.getValue("mw.UTALANDOOSSZEGMAGASSZAMOLTHOZ", "\u0411\u0430\u043b\u0430\u043d\u0441 \u043d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u044b\u0439 \u0434\u043b\u044f \u043f\u0440\u043e\u0432\u0435\u0434\u0435\u043d\u0438\u044f \u043e\u043f\u0435\u0440\u0430\u0446\u0438\u0438."));
					} else if (amountAsFloat <= 0) {
						map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.MENNYISEGPOZITIV"));
					}
				} catch (Exception e) {
					map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.MENNYISEGPOZITIV"));
				}
		}
	}

	public static void validateBik(Map<String, String> map, String fieldName, String fieldValue) {
		// Expects a non-null value. Order matters: an over-long value gets the length message even
		// if it also has illegal characters, and "12<" gets the character message rather than the
		// format one.
		if (fieldValue.length() > 9) { /* beneficiaryBicMaxLength domain value*/
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.BIKHOSSZU"));
		} else if ("".equals(fieldValue)) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.BENEFICIARYBIKMISSING"));
		} else if (containsIllegalCharacter(fieldValue)) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER"));
		} else if (!fieldValue.matches("\\d+")) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.FORMATUMMENNYISEG"));
		}
	}

	/**
	 * this is a rule that applies only for START accounts.
	 * 
	 * @param map
	 * @param fieldName
	 * @param fieldValue
	 * @param initialAccount
	 */
	public static void validateBalanceAmount(Map<String, String> map, String fieldName, String fieldValue, String initialAccount) {
		if (initialAccount.equals(Identity.getIsInitialAccount())) {

		}
	}

	/**
	 * 
	 * @param map
	 * @param fieldName
	 * @param fieldValue
	 * @param isLegal
	 *            true for a legal entity
	 */
	public static void validateInn(Map<String, String> map, String fieldName, String fieldValue, boolean isLegal) {
		// A legal entity needs 10 or 12 characters and then gets only the illegal-character check.
		// A natural person may also leave it empty, but a non-empty value must be all digits.
		// Expects a non-null value.
		if (isLegal && fieldValue.length() != 10 && fieldValue.length() != 12) {
			map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("jsp.BENEFICIARYINNLENGTH"));
		} else {
			if (!isLegal && // ha jogi, akkor a hosszt mar korabban vizsgaltuk
					fieldValue.length() != 10 && fieldValue.length() != 12 && fieldValue.length() != 0) {// termeszetes szemelyeknel 10 vagy 12 jegyu inn allhat, vagy sehogy
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("jsp.BENEFICIARYINNLENGTH"));
			} else if (!isLegal && !fieldValue.matches("\\d+") && fieldValue.length() != 0) {
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.INVALIDINN"));
			} else if (containsIllegalCharacter(fieldValue)) {
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER"));
			}
		}
	}
}
