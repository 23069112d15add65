package hu.galneto.otpdirektru.util;

import android.util.Base64;

/**
 * Base64 helper for the poll answers.
 */
public class Base64Util {

	/**
	 * Decodes Base64 text; flags are those of android.util.Base64 (0 = DEFAULT). Bad input throws
	 * IllegalArgumentException.
	 */
	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}

}
