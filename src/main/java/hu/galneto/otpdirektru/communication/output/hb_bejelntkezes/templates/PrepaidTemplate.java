/*
 * Template for a prepaid top-up: generateValues stores PHONE under the form key taken from
 * Input_PREPAIDFELTOLTES and AMOUNT under isAmount, while the getters read the raw values
 * directly.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.templates;

import hu.galneto.otpdirektru.communication.input.Input_PREPAIDFELTOLTES;
import hu.galneto.otpdirektru.communication.input.util.PhoneProvider;

public class PrepaidTemplate extends TemplateAncestor {

	@Override
	public void generateValues() {
		inputToTemplate.put(Input_PREPAIDFELTOLTES.PHONE_NUMBER, values.get("PHONE"));
		inputToTemplate.put("isAmount", values.get("AMOUNT"));
	}

	public String getPhone() {
		return values.get("PHONE");
	}

	public String getAmount() {
		return values.get("AMOUNT");
	}

	/**
	 * PHONETYPE is a one-based index into the provider list, so "2" selects the second provider;
	 * any failure, such as an unparsable, absent or out-of-range value, is printed and null is
	 * returned.
	 */
	public PhoneProvider getPhoneType() {
		PhoneProvider p = null;
		try {
			int i = Integer.parseInt(values.get("PHONETYPE"));
			p = (PhoneProvider) Input_PREPAIDFELTOLTES.getProviders().get(i - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return p;
	}

}
