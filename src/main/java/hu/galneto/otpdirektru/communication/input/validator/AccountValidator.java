/*
 * Validates account number fields by putting a localized error message into the map under the
 * field name when a rule fails. Check digits come from weighted sums taken mod 10, and checkCDV
 * compares digits at fixed positions against these sums.
 */
package hu.galneto.otpdirektru.communication.input.validator;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.output_000.Record_000;

import java.util.Map;

public class AccountValidator extends ValidatorAncestor {

	/**
	 * Verifies account, assuming that it s a regular account (does not check if it is a start account at account)
	 * 
	 * @param map
	 * @param fieldName
	 * @param fieldValue
	 */
	public static void validateAccount(Map<String, String> map, String fieldName, String fieldValue) {
		validateAccount(map, fieldName, fieldValue, false);
	}

	/**
	 * The flag only chooses which length message is used. An empty string counts as numeric and so
	 * gets the length message; "12a" gets the character message.
	 */
	public static void validateAccount(Map<String, String> map, String fieldName, String fieldValue, boolean inditoszamla) {
		if (fieldValue == null) {
			if (inditoszamla) {
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.INDITOSZAMLAHOSSZ"));
			} else {
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.Benef_Account_LENGTH_ERROR"));
			}
		} else { // a szoveget ugy teszteljuk, mintha egy integer lenne
			int length = fieldValue.length();
			if (!isNumericField(fieldValue)) {
				map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.ERVENYTELENKARAKTER"));
			} else if (length != 20) {
				if (inditoszamla) {
					map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.INDITOSZAMLAHOSSZ"));
				} else {
					map.put(fieldName, OTPCommunicationFactory.languageInstance().getMessage("mw.Benef_Account_LENGTH_ERROR"));
				}
			}
		}
	}

	private static boolean checkCDV(String account) {
		int length = account.length();
		boolean retval;
		if (Record_000.isHitelSzamla(account)) {
			// credit accounts carry three check digits
			String cdv1 = account.substring(7, 8);
			String strMind1 = account.substring(0, 7);
			String tmp1 = calculateCDVvalue9731(strMind1);
			boolean comp1 = cdv1.equals(tmp1);

			// The second-to-last digit checks digits from index 11 with the credit weights; the
			// last digit covers index 8 onward, including that second check digit.
			String cdv2 = account.substring(length - 2, length - 1);
			String strMind2 = account.substring(11, length - 2);
			String tmp2 = calculateCreditAccCDVvalue(strMind2);
			boolean comp2 = cdv2.equals(tmp2);

			String cdv3 = account.substring(length - 1, length);
			String strMind3 = account.substring(8, length - 1);
			String tmp3 = calculateCDVvalue9731(strMind3);
			boolean comp3 = cdv3.equals(tmp3);

			retval = comp1 && comp2 && comp3;
		} else {
			// Here the digit at index 7 checks the first seven digits, and the last digit checks
			// those from index 8 up to it.
			retval = account.substring(7, 8).equals(calculateCDVvalue(account.substring(0, 7)))
					&& account.substring(length - 1, length).equals(calculateCDVvalue(account.substring(8, length - 1)));
		}
		return retval;
	}

	public static String calculateCDVvalue9731(String acc) {
		return calculateCDVvalue(acc, new int[] { 1, 9, 7, 3 });
	}

	public static String calculateCDVvalue(String acc, int[] weight) {
		int check = 0;
		int weightLength = weight.length;
		// Position i starts at 1, so weights begin at index 1: with 1, 9, 7, 3 the digits get 9,
		// 7, 3, 1, 9 and so on. Each product is cut to its last digit before summing. Example
		// "1177": 9+7+1+7 = 24, and (10 - 4) % 10 gives "6"; a sum ending in 0 gives "0".
		for (int i = 1; i <= acc.length(); i++) {
			check += ((new Integer(acc.substring(i - 1, i)).intValue()) * weight[i % weightLength]) % 10;
		}
		return String.valueOf((10 - (check % 10)) % 10);
	}

	public static String calculateCreditAccCDVvalue(String acc) {
		return calculateCDVvalue(acc, new int[] { 2, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3 });
	}

	public static String calculateCDVvalue(String acc) {
		return calculateCDVvalue(acc, new int[] { 1, 9, 7, 3 });
	}

}
