package hu.galneto.otpdirektru.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Amount field filter: only digits and a single decimal separator, ',' or '.', with at most
 * digitsBeforePoint digits before and digitsAfterPoint digits after it. An edit that would break
 * this is rejected as a whole; deletions are always allowed.
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final Pattern pattern;

	public DecimalDigitsInputFilter(int digitsBeforePoint, int digitsAfterPoint) {
		pattern = Pattern.compile("[0-9]{0," + digitsBeforePoint + "}([.,][0-9]{0," + digitsAfterPoint + "})?");
	}

	/**
	 * Checks the text as it would be after the edit, e.g. with (16,2) "12,3" + "4" passes while
	 * "12.34" + "5" and "12" + "a" are rejected.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (start == end) {
			return null;
		}
		StringBuilder result = new StringBuilder(dest.length() + end - start);
		result.append(dest, 0, dstart);
		result.append(source, start, end);
		result.append(dest, dend, dest.length());
		if (pattern.matcher(result).matches()) {
			return null;
		}
		return "";
	}

}
