/*
 * Holds the fields of a transfer request as string entries in the inherited map, exposes them
 * through typed getters and setters, and checks them in validate. The main constructor writes each
 * argument into the map through the setters and keeps maxAmount for the amount check. It also
 * serialises the arguments into a formFields text block stored under the "formFieldNode" key.
 * Boolean flags are kept as code strings, and the getters turn them back by comparing with "1".
 * validate runs the ancestor's checks first, then field checks whose set depends on the
 * beneficiary-type flag and the transType value.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AccountValidator;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;
import hu.galneto.otpdirektru.communication.input.validator.StringValidator;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Map;

public class Input_029EXTERNAL extends InputAncestorWithMobilToken
{
	// form fields
	public final static String BENEFTYPE = "isBenefType";
	public final static String BIK = "isBik";
	public final static String COMMISSION = "isCommission";
	public final static String GRANTEE_NAME = "isGranteeName";
	public final static String INN = "isInn";
	public final static String NARRATION1 = "isNarration1";
	public final static String NARRATION2 = "isNarration2";
	public final static String NARR_ACCNO = "isNarrAccNo";
	public final static String NARR_DATE = "isDate";
	public final static String NARR_REASON = "isNarrationReason";
	/**
	 * Not a map key: it is only the NARR_REASON_NO_CONTRACT1 form field value used whenever
	 * transType is not 2.
	 */
	public final static String NARR_REASON_NO_CONTRACT1 = "";
	public final static String NARR_VAT = "isNarrvat";
	public final static String NARR_VATPERCENT = "isNarrVatPercent";
	public final static String TARGET_ACCOUNT = "isTargetAccount";
	public final static String TRANSFER_AMOUNT = "isTransferAmount";
	public final static String TRANSTYPE = "isTransType";

	@Override
	public boolean isActive()
	{
		return true;
	}

	/**
	 * The values reach the map through the setters and, separately, go straight from the arguments
	 * into the formFields text. The two therefore agree only at construction: a later setter call
	 * changes the map but not formFieldNode. plustexttoComment reaches only the COMMENT2 form
	 * field; the NARRATION2 map entry stays unset unless setIsPlustexttoComment is called.
	 */
	public Input_029EXTERNAL(String isBik, String isTransferAmount, String isTargetAccount, String isGranteeName, String isInn, String isNarration1, String isSourceAccount, boolean isnaturalperson, String contractnumber, String fromDate, String forText, boolean notax, String tax, String plustexttoComment,
			Double maxAmount, int transType)
	{
		// mandatory fields
		setIsBik(isBik);
		setIsGranteeName(isGranteeName);
		setIsNarration1(isNarration1);
		setIsTargetAccount(isTargetAccount);
		setIsTransferAmount(isTransferAmount);
		// extra fields
		setIsInn(isInn);
		setIsInitialAccount(isSourceAccount);
		setIsNaturalperson(isnaturalperson);
		setIsContractnumber(contractnumber);
		setIsFromDate(fromDate);
		setIsForText(forText);
		// setIsVAT receives notax, so getIsVAT is true exactly when notax was true.
		setIsVAT(notax);
		setIsVATPercent(tax);
		// Stored as text through setIsTransType, so getIsTransType can parse it back when validate
		// runs.
		setIsTransType(transType);
		// for validation
		maxamount = maxAmount;
		// creating formFields
		StringBuffer formFields = new StringBuffer();
		formFields.append("\n<formFields>\n");
		addFormField(formFields, "AMOUNT", isTransferAmount);
		addFormField(formFields, "BENEFNAME", isGranteeName);
		addFormField(formFields, "ACCOUNTNUMBER", isTargetAccount);
		addFormField(formFields, "COMMENT1", isNarration1);
		addFormField(formFields, "COMMENT2", plustexttoComment);
		addFormField(formFields, "BENEFBIC", isBik);
		addFormField(formFields, "BENEFINN", isInn);
		addFormField(formFields, "NARR_REASON", forText);
		// "1" for a natural person and "2" otherwise, the same code setIsNaturalperson stores in
		// the map.
		addFormField(formFields, "BENEFTYPE", isnaturalperson ? "1" : "2");
		addFormField(formFields, "NARR_VAT", notax ? "1" : "0");
		addFormField(formFields, "NARR_DATE", fromDate);
		addFormField(formFields, "NARR_VATPERCENT", tax);
		addFormField(formFields, "NARR_ACCNO", contractnumber);
		addFormField(formFields, "SMS_INITIALACCOUNT", isSourceAccount);
		addFormField(formFields, "TRANSTYPE", String.valueOf(transType));
		// Example: with transType 2, forText is sent here as well as in NARR_REASON; with
		// transType 1 (the shorter constructor's value) the NARR_REASON_NO_CONTRACT1 constant is
		// sent.
		addFormField(formFields, "NARR_REASON_NO_CONTRACT1", transType != 2 ? NARR_REASON_NO_CONTRACT1 : forText);
		formFields.append("</formFields>\n");
		setObject("formFieldNode", formFields.toString());
	}

	/**
	 * Takes the same arguments without transType and delegates with transType 1. For
	 * non-natural-person beneficiaries, that value makes validate require the contract number and
	 * date.
	 */
	public Input_029EXTERNAL(String isBik, String isTransferAmount, String isTargetAccount, String isGranteeName, String isInn, String isNarration1, String isSourceAccount, boolean isnaturalperson, String contractnumber, String fromDate, String forText, boolean notax, String tax, String plustexttoComment,
			Double maxAmount)
	{
		this(isBik, isTransferAmount, isTargetAccount, isGranteeName, isInn, isNarration1, isSourceAccount, isnaturalperson, contractnumber, fromDate, forText, notax, tax, plustexttoComment, maxAmount, 1);
	}

	public String getIsBik()
	{
		return map.get(BIK);
	}

	public void setIsBik(String isBik)
	{
		setObject(BIK, isBik);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsInn()
	{
		return map.get(INN);
	}

	public void setIsInn(String isInn)
	{
		setObject(INN, isInn);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsTargetAccount()
	{
		return map.get(TARGET_ACCOUNT);
	}

	public void setIsTargetAccount(String isTargetAccount)
	{
		setObject(TARGET_ACCOUNT, isTargetAccount);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsGranteeName()
	{
		return map.get(GRANTEE_NAME);
	}

	public void setIsGranteeName(String isGranteeName)
	{
		setObject(GRANTEE_NAME, isGranteeName);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsTransferAmount()
	{
		return map.get(TRANSFER_AMOUNT);
	}

	public void setIsTransferAmount(String isTransferAmount)
	{
		setObject(TRANSFER_AMOUNT, isTransferAmount);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsNarration1()
	{
		return map.get(NARRATION1);
	}

	public void setIsNarration1(String isNarration1)
	{
		setObject(NARRATION1, isNarration1);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsCommission()
	{
		return map.get(COMMISSION);
	}

	public void setIsCommission(String isCommission)
	{
		setObject(COMMISSION, isCommission);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsContractnumber()
	{
		return map.get(NARR_ACCNO);
	}

	public void setIsContractnumber(String isContractnumber)
	{
		setObject(NARR_ACCNO, isContractnumber);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsFromDate()
	{
		return map.get(NARR_DATE);
	}

	public void setIsFromDate(String isFromDate)
	{
		setObject(NARR_DATE, isFromDate);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsForText()
	{
		return map.get(NARR_REASON);
	}

	public void setIsForText(String isForText)
	{
		setObject(NARR_REASON, isForText);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsVATPercent()
	{
		return map.get(NARR_VATPERCENT);
	}

	public void setIsVATPercent(String isVATPercent)
	{
		setObject(NARR_VATPERCENT, isVATPercent);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsPlustexttoComment()
	{
		return map.get(NARRATION2);
	}

	public void setIsPlustexttoComment(String isPlustexttoComment)
	{
		setObject(NARRATION2, isPlustexttoComment);
	}

	// ----------------------------------------------------------------------------------------------------------
	public boolean getIsNaturalperson()
	{
		// Only "1" reads as true; "2", any other value or a missing entry reads false, which makes
		// validate apply the non-natural-person checks.
		return "1".equals(map.get(BENEFTYPE));
	}

	public void setIsNaturalperson(boolean isNaturalperson)
	{
		setObject(BENEFTYPE, isNaturalperson ? "1" : "2");
	}

	// ----------------------------------------------------------------------------------------------------------
	public boolean getIsVAT()
	{
		// True when notax was passed true; anything else reads false, and validate then requires
		// the VAT percent for non-natural-person beneficiaries.
		return "1".equals(map.get(NARR_VAT));
	}

	public void setIsVAT(boolean isVAT)
	{
		setObject(NARR_VAT, isVAT ? "1" : "0");
	}

	// ----------------------------------------------------------------------------------------------------------
	public void setAllOther(String language)
	{
		// Adds the client language and a fixed isTransOrder code to the map only; neither is part
		// of formFieldNode.
		setObject("isClientLanguage", language);
		setObject("isTransOrder", "6");
	}
	// ----------------------------------------------------------------------------------------------------------
	public void setIsTransType(int transType)
	{
		setObject(TRANSTYPE, String.valueOf(transType));
	}
	// ----------------------------------------------------------------------------------------------------------
	public int getIsTransType()
	{
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric entry; both
		// constructors store an integer here through setIsTransType.
		return Integer.parseInt(map.get(TRANSTYPE));
	}
	// ----------------------------------------------------------------------------------------------------------
	private Double maxamount;

	@Override
	public Map<String, String> validate()
	{
		// The local map shadows the inherited field map. Here it is the result collection started
		// by the ancestor's validate, while the getters still read the field store. Each validator
		// call receives this result map, the field key and the current value.
		Map<String, String> map = super.validate();
		AmountValidator.validateAmount(map, TRANSFER_AMOUNT, getIsTransferAmount(), maxamount);
		StringValidator.validateGranteeName(map, GRANTEE_NAME, getIsGranteeName());
		AccountValidator.validateAccount(map, TARGET_ACCOUNT, getIsTargetAccount(), false);
		AmountValidator.validateBik(map, BIK, getIsBik());
		// The last argument is true only when the beneficiary is not a natural person.
		AmountValidator.validateInn(map, INN, getIsInn(), !getIsNaturalperson());
		// The source account is checked with true as the last argument, the target account above
		// with false.
		AccountValidator.validateAccount(map, "isInitialAccount", getIsInitialAccount(), true);
		// Looked up once, with an English text as the fallback argument, and reused for every
		// empty-field check below.
		String emptyfieldwarning = GUIUtil.getValue("mobilalkalmazas.ui.transfers.emptyfield", "Empty field not allowed.");
		// Example: for a non-natural-person beneficiary with transType 2 and notax false,
		// NARR_REASON and NARR_VATPERCENT are checked, NARR_ACCNO and NARR_DATE are not. A
		// natural-person beneficiary skips all four.
		if (!getIsNaturalperson())
		{
			// Contract number and date are required only for transType 1, the value the shorter
			// constructor uses.
			if(getIsTransType()==1)
			{
				StringValidator.validateEmptyField(map, NARR_ACCNO, getIsContractnumber(), emptyfieldwarning);
				StringValidator.validateEmptyField(map, NARR_DATE, getIsFromDate(), emptyfieldwarning);
			}
			StringValidator.validateEmptyField(map, NARR_REASON, getIsForText(), emptyfieldwarning);
			// Because getIsVAT mirrors notax, the percent is required only when notax was false.
			if (!getIsVAT())
			{
				StringValidator.validateEmptyField(map, NARR_VATPERCENT, getIsVATPercent(), emptyfieldwarning);
			}
		}
		return map;
	}

	@Override
	public boolean isJovahagyasNeeded()
	{
		return true;
	}
}
