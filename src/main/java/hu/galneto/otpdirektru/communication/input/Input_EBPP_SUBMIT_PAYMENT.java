/*
 * Builds a mobile-token EBPP bill payment request from an amount, a source account, a category, a
 * provider, a narration and provider-specific fields. The constructor stores these values and
 * keeps the field arrays and amount limits for validate. It also assembles two XML fragments: a
 * <field> list under "fields" and a <formFields> block under "formFieldNode". EditText and Spinner
 * fields are numbered separately from 1 as fs_h_N and fs_sel_N, and validate reads them back.
 * Values pass through escapeXml before entering XML.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AccountValidator;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;
import hu.galneto.otpdirektru.communication.input.validator.StringValidator;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Map;

public class Input_EBPP_SUBMIT_PAYMENT extends InputAncestorWithMobilToken {

	public static final String PROVIDER = "isOperatorId";
	public static final String SOURCE_ACCOUNT = "isSourceAccount";
	public static final String TRANSFER_AMOUNT = "isTransferAmount";
	public static final String NARRATION1 = "isNarration1";
	public static final String CATEGORY = "isCategory";
	public final static String FIELDS = "fields";
	public final static String COMMISSION = "isComissionAmount";
	public final static String FEEAMOUNT = "isFeeAmount";
	public final static String TAXAMOUNT = "isTaxAmount";
	public static final String INPUT1 = "fs_h_1";
	public static final String SPINNER1 = "fs_sel_1";
	public static final String INPUT2 = "fs_h_2";
	public static final String SPINNER2 = "fs_sel_2";
	public static final String INPUT3 = "fs_h_3";
	public static final String SPINNER3 = "fs_sel_3";
	public static final String INPUT4 = "fs_h_4";
	public static final String SPINNER4 = "fs_sel_4";
	public static final String INPUT5 = "fs_h_5";
	public static final String SPINNER5 = "fs_sel_5";
	public static final String INPUT6 = "fs_h_6";
	public static final String SPINNER6 = "fs_sel_6";
	public static final String INPUT7 = "fs_h_7";
	public static final String SPINNER7 = "fs_sel_7";
	public static final String INPUT8 = "fs_h_8";
	public static final String SPINNER8 = "fs_sel_8";
	public static final String INPUT9 = "fs_h_9";
	public static final String SPINNER9 = "fs_sel_9";
	public static final String INPUT10 = "fs_h_10";
	public static final String SPINNER10 = "fs_sel_10";
	public static final String INPUT_PREFIX = "fs_h_";
	
	/**
	 * fieldnames, fieldvalues and types are read in parallel by index, and validate also indexes
	 * maskedFieldMax, so types and maskedFieldMax must be at least as long as fieldnames. If names
	 * and values differ in length, no fields XML or fs_ keys are stored, and formFields holds only
	 * the four fixed entries.
	 */
	public Input_EBPP_SUBMIT_PAYMENT(String isTransferAmount, String isSourceAccount, String isCategory, String isProvider, int amountmin, int amountmax,
			String[] fieldnames, String[] fieldvalues, int[] maskedFieldMax, String[] types, String narration) {
		
		setIsInitialAccount(isSourceAccount);
		setIsTransferAmount(isTransferAmount);
		setIsCategory(isCategory);
		setIsProvider(isProvider);
		setIsFields(fieldnames, fieldvalues, types);
		setIsNarration(narration);
		
		// A later setIsFields call stores new fs_ values but leaves these arrays unchanged, so
		// validate still iterates the constructor's types and masks.
		this.amountmin = amountmin;
		this.amountmax = amountmax;
		this.fieldvalues = fieldvalues;
		this.fieldnames = fieldnames;
		this.maskedFieldMax = maskedFieldMax;
		this.types = types;
		
		StringBuffer formFields = new StringBuffer();
		formFields.append("\n<formFields>\n");
		addFormField(formFields, "TRANSFERAMOUNT", isTransferAmount);
		addFormField(formFields, "SMS_INITIALACCOUNT", isSourceAccount);
		addFormField(formFields, "szolgaltato", isProvider);
		addFormField(formFields, "kategoria", isCategory);
		String fields = setFormFields(fieldnames, fieldvalues, types);
		if (fields != null) {
			formFields.append(fields);
		}
		formFields.append("</formFields>\n");
		setObject("formFieldNode", formFields.toString());
	}

	public String getIsTransferAmount() {
		return map.get(TRANSFER_AMOUNT);
	}

	public void setIsTransferAmount(String isTransferAmount) {
		setObject(TRANSFER_AMOUNT, isTransferAmount);
	}
	
	/**
	 * nameprefix is prepended unescaped to each escaped field name, so a field named "acc" becomes
	 * <name>fieldacc</name>.
	 */
	String nameprefix = "field";
	private int amountmin;
	private int amountmax;
	String[] fieldvalues;
	String[] fieldnames;
	private int[] maskedFieldMax;
	String[] types;

	public String getIsCategory() {
		return map.get(CATEGORY);
	}

	public void setIsCategory(String isCategory) {
		setObject(CATEGORY, isCategory);
	}

	public String getIsProvider() {
		return map.get(PROVIDER);
	}
	//input names: category, com, input names
	public void setIsProvider(String isProvider) {
		setObject(PROVIDER, isProvider);
	}
	
	public String getIsCommission() {
		return map.get(COMMISSION);
	}
	
	public void setIsCommission(String isCommission) {
		setObject(COMMISSION, isCommission);
	}
	
	public String getIsFeeAmount() {
		return map.get(FEEAMOUNT);
	}
	
	public void setIsFeeAmount(String isFeeAmount) {
		setObject(FEEAMOUNT, isFeeAmount);
	}
	
	public String getIsTaxAmount() {
		return map.get(TAXAMOUNT);
	}
	
	public void setIsTaxAmount(String isTaxAmount) {
		setObject(TAXAMOUNT, isTaxAmount);
	}
	
	public String getIsFields() {
		return map.get(FIELDS);
	}
	
	public void setIsNarration(String narration) {
		setObject(NARRATION1, narration);
	}
	
	public void setAllOther(String language) {
		setObject("isClientLanguage", language);
		setObject("isGranteeName", "null");
	}
	
	/**
	 * For example, types {EditText, Spinner, EditText} with values {a, b, c} store fs_h_1=a,
	 * fs_sel_1=b and fs_h_2=c, while the fields XML lists all three in order. A type matching
	 * neither case-sensitive name still appears in the XML but gets no fs_ key.
	 */
	public void setIsFields(String[] fieldnames, String[] fieldvalues, String[] types) {
		if (fieldnames.length == fieldvalues.length) {
			String fieldsXML = "";
			int edittexts = 1;
			int spinners = 1;
			for (int i = 0; i < fieldnames.length; i++) {
				fieldsXML += "<field>";
				fieldsXML += "<name>";
				fieldsXML += nameprefix;
				fieldsXML += escapeXml(fieldnames[i]);
				fieldsXML += "</name>";
				fieldsXML += "<value>";
				fieldsXML += escapeXml(fieldvalues[i]);
				fieldsXML += "</value>";
				fieldsXML += "</field>";// field name: field xml 1..10{name+value}
										// fields name: all xml
				if ("EditText".equals(types[i])) {
					setObject(INPUT_PREFIX + edittexts, fieldvalues[i]);
					edittexts++;
				} else if ("Spinner".equals(types[i])) {
					setObject("fs_sel_" + spinners, fieldvalues[i]);
					spinners++;
				}
			}
			setObject(FIELDS, fieldsXML);
		}
	}

	public String getIsEditText(int s) {
		return map.get(INPUT_PREFIX + s);
	}
	
	public String getIsSpinner(int s) {
		return map.get("fs_sel_" + s);
	}

	/**
	 * Category is checked first, then provider. The amount is checked against amountmin and
	 * amountmax only when both were chosen, so at most one of these three errors appears, with
	 * "-1" marking an unselected entry. The account check and the masked-field checks always run.
	 */
	@Override
	public Map<String, String> validate() {
		// This local map hides the inherited map field; the getters used below still read request
		// values from the inherited one.
		Map<String, String> map = super.validate();
		//EBPP_CHOOSE_CATEGORY_FIRST = Please, choose category first!
		//EBPP_CHOOSE_PROVIDER_FIRST = Please, choose provider first!
		if("-1".equals(getIsCategory())) {
			map.put(CATEGORY, GUIUtil.getValue("mw.EBPP_CHOOSE_CATEGORY_FIRST", "Please, choose category first!"));
		} else if("-1".equals(getIsProvider())) {
			map.put(PROVIDER, GUIUtil.getValue("mw.EBPP_CHOOSE_PROVIDER_FIRST", "Please, choose provider first!"));
		} else {
			AmountValidator.validateLimitedAmount(map, TRANSFER_AMOUNT, getIsTransferAmount(), amountmin, amountmax);
		}
		AccountValidator.validateAccount(map, "isInitialAccount", getIsInitialAccount(), true);

		// EditText entries are counted as in setIsFields so that N in fs_h_N matches.
		// maskedFieldMax, however, is indexed by the overall position i, not by N.
		int edittexts = 1;
		for (int i = 0; i < fieldnames.length; i++) {// types, maskedFieldMax
			if ("EditText".equals(types[i])) {
				StringValidator.validateInputMaskedField(map, INPUT_PREFIX + edittexts, getIsEditText(edittexts),
						maskedFieldMax[i], OTPCommunicationFactory.languageInstance().getMessage("mw.EBPP_KITOLTETLENSZOLGALTATOMEZO"));
				edittexts++;
			}
		}
		return map;
	}
	
	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}
	
	
	/**
	 * Uses the same separate numbering as setIsFields but emits one <formField> per line. It only
	 * reads its arguments and writes nothing to map.
	 */
	public String setFormFields(final String[] fieldnames, final String[] fieldvalues, final String[] types) {
		String fieldsXML = null;
		if (fieldnames.length != fieldvalues.length) {
		} else {
			fieldsXML = "";
			int edittexts = 1;
			int spinners = 1;
			for (int i = 0; i < fieldnames.length; i++) {
				if ("EditText".equals(types[i])) {
					fieldsXML += "<formField><name>fs_h_" + edittexts + "</name><value>" + escapeXml(fieldvalues[i]) + "</value></formField>\n";
					edittexts++;
				} else if ("Spinner".equals(types[i])) {
					fieldsXML += "<formField><name>fs_sel_" + spinners + "</name><value>" + escapeXml(fieldvalues[i]) + "</value></formField>\n";
					spinners++;
				}
			}
		}
		return fieldsXML;
	}

	/**
	 * Replaces the five XML special characters with entities, so a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;. A null value stays null, and the string concatenation in the
	 * callers then writes it as the text "null".
	 */
	private static String escapeXml(final String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public boolean isActive() {
		return true;
	}
	
}
