/*
 * Builds once a static, sorted list of code and label pairs from the language resource strings
 * under the prefix "jsp.felsegjelzes.". The synchronized getAllCountryCode fills it on the first
 * call, ordering the strings by the number before their first '.', taking the rest as the code and
 * looking up its label; later calls return that same list.
 */
package hu.galneto.otpdirektru.communication.input.util;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.util.EQLLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryCode {

	/**
	 * Null until the first getAllCountryCode call fills it.
	 */
	private static List<CountryCode> allCountryCode = null;

	public CountryCode(String cc, String cs) {
		countryCode = cc;
		countryString = cs;
	}

	String countryCode;
	String countryString;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryString() {
		return countryString;
	}

	public void setCountryString(String countryString) {
		this.countryString = countryString;
	}

	public static synchronized List<CountryCode> getAllCountryCode() {
		if (allCountryCode == null) {
			allCountryCode = new ArrayList<CountryCode>();
			List<String> l = OTPCommunicationFactory.languageInstance().getSubfixesForPrefix("jsp.felsegjelzes.");

			Collections.sort(l, new Comparator<String>() {
				// orders the keys by the numeric prefix before the first '.'
				public int compare(String s1, String s2) {
					// Starts at -1, so a left string without a '.' or without a numeric prefix
					// sorts first; numbers compare as integers, so "10.x" follows "9.y".
					int ret = -1;
					int i1 = s1.indexOf('.');
					int i2 = s2.indexOf('.');
					if (i1 < 0) {
					} else if (i2 < 0) {
						ret = 1;
					} else {
						try {
							i1 = Integer.parseInt(s1.substring(0, i1));
						} catch (Exception e) {
							return ret;
						}
						try {
							i2 = Integer.parseInt(s2.substring(0, i2));
							if (i1 < i2) {
								ret = -1;
							} else if (i1 == i2) {
								ret = 0;
							} else {
								ret = 1;
							}
						} catch (Exception e) {
							ret = 1;
						}
					}
					return ret;
				}
			});

			for (String s : l) {
				try {
					int i1 = s.indexOf('.');
					// Without a '.', indexOf gives -1 and the whole string becomes the code.
					String cc = s.substring(i1 + 1);
					if (cc.length() > 0) {
						allCountryCode.add(new CountryCode(cc, OTPCommunicationFactory.languageInstance().getMessage("jsp.felsegjelzes.", "." + cc)));
					}
				} catch (Exception e) {
					// A failing string is logged and skipped; the remaining strings still load.
					EQLLogger.logError("cannot work with country code: " + s);
				}
			}
		}
		return allCountryCode;
	}

}
