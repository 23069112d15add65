/*
 * Keeps the fields of a transfer request as strings in the inherited map, builds a formFields text
 * block from the constructor arguments under the "formFieldNode" key, and checks the fields in
 * validate. Setters and getters share that map, using the class constants as keys. Boolean flags
 * are stored as "1" or "0" and read back by comparing with "1". validate starts from the
 * ancestor's result and always requires the NARRATION2 text. It requires the contract number, date
 * and reason, and possibly the VAT percent, only when the beneficiary is not a natural person.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AccountValidator;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;
import hu.galneto.otpdirektru.communication.input.validator.StringValidator;
import hu.galneto.otpdirektru.util.GUIUtil;

import java.util.Map;

public class Input_029INTERNAL extends InputAncestorWithMobilToken
{
	// form fields
	public final static String BENEFTYPE = "isBenefType";
	public final static String BIK = "isBik";
	public final static String COMMISSION = "isCommission";
	public final static String GRANTEE_NAME = "isGranteeName";
	public final static String NARRATION1 = "isNarration1";
	public final static String NARRATION2 = "isNarration2";
	public final static String NARR_ACCNO = "isNarrAccNo";
	public final static String NARR_DATE = "isDate";
	public final static String NARR_REASON = "isNarrationReason";
	public final static String NARR_VAT = "isNarrvat";
	public final static String NARR_VATPERCENT = "isNarrVatPercent";
	public final static String TARGET_ACCOUNT = "isTargetAccount";
	public final static String TRANSFER_AMOUNT = "isTransferAmount";

	@Override
	public boolean isActive()
	{
		return true;
	}

	/**
	 * Writes every argument into the map through the setters, including plustexttoComment under
	 * NARRATION2, which validate later requires, and keeps maxAmount for the amount check. The
	 * form fields are built from the arguments themselves, so later setter calls change the map
	 * but leave formFieldNode as built here.
	 */
	public Input_029INTERNAL(String isBik, String isTransferAmount, String isTargetAccount, String isGranteeName, String isNarration1, String isSourceAccount, boolean isnaturalperson, String contractnumber, String fromDate, String forText, boolean notax, String tax, String plustexttoComment,
			Double maxAmount)

	{
		// mandatory fields
		setIsBik(isBik);
		setIsGranteeName(isGranteeName);
		setIsNarration1(isNarration1);
		setIsTargetAccount(isTargetAccount);
		setIsTransferAmount(isTransferAmount);
		// extra fields
		setIsInitialAccount(isSourceAccount);
		setIsNaturalperson(isnaturalperson);
		setIsContractnumber(contractnumber);
		setIsFromDate(fromDate);
		setIsForText(forText);
		// setIsVAT receives notax, so getIsVAT is true exactly when notax was true.
		setIsVAT(notax);
		setIsVATPercent(tax);
		setIsPlustexttoComment(plustexttoComment);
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
		addFormField(formFields, "NARR_REASON", forText);
		// "1" for a natural person and "0" otherwise, the same code setIsNaturalperson stores.
		addFormField(formFields, "BENEFTYPE", isnaturalperson ? "1" : "0");
		addFormField(formFields, "NARR_VAT", notax ? "1" : "0");
		addFormField(formFields, "NARR_DATE", fromDate);
		addFormField(formFields, "NARR_VATPERCENT", tax);
		addFormField(formFields, "NARR_ACCNO", contractnumber);
		addFormField(formFields, "SMS_INITIALACCOUNT", isSourceAccount);
		formFields.append("</formFields>\n");
		setObject("formFieldNode", formFields.toString());
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsBik()
	{
		return map.get(BIK);
	}

	public void setIsBik(String isBik)
	{
		setObject(BIK, isBik);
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
		// Only "1" reads as true; "0", any other value or a missing entry reads false, which makes
		// validate apply the non-natural-person checks.
		return "1".equals(map.get(BENEFTYPE));
	}

	public void setIsNaturalperson(boolean isNaturalperson)
	{
		setObject(BENEFTYPE, isNaturalperson ? "1" : "0");
	}

	// ----------------------------------------------------------------------------------------------------------
	public boolean getIsVAT()
	{
		// True when notax was passed true; otherwise validate requires the VAT percent for
		// non-natural-person beneficiaries.
		return "1".equals(map.get(NARR_VAT));
	}

	public void setIsVAT(boolean isVAT)
	{
		setObject(NARR_VAT, isVAT ? "1" : "0");
	}

	// ----------------------------------------------------------------------------------------------------------
	public void setAllOther(String language)
	{
		// Adds the client language and a fixed isTransOrder code to the map only; formFieldNode is
		// not rebuilt.
		setObject("isClientLanguage", language);
		setObject("isTransOrder", "6");
	}

	// ----------------------------------------------------------------------------------------------------------
	private Double maxamount;

	@Override
	public Map<String, String> validate()
	{
		// The local map shadows the inherited field. Here it is the result collection from the
		// ancestor's validate, while the getters still read the field store.
		Map<String, String> map = super.validate();
		AmountValidator.validateAmount(map, TRANSFER_AMOUNT, getIsTransferAmount(), maxamount);
		StringValidator.validateGranteeName(map, GRANTEE_NAME, getIsGranteeName());
		AccountValidator.validateAccount(map, TARGET_ACCOUNT, getIsTargetAccount(), false);
		AmountValidator.validateBik(map, BIK, getIsBik());
		// The source account is read through the inherited getIsInitialAccount and checked with
		// true as the last argument, the target account with false.
		AccountValidator.validateAccount(map, "isInitialAccount", getIsInitialAccount(), true);
		// Looked up once, with an English fallback text, and reused for each empty-field check.
		String emptyfieldwarning = GUIUtil.getValue("mobilalkalmazas.ui.transfers.emptyfield", "Empty field not allowed.");
		// Checked for both beneficiary types, unlike the narration fields below.
		StringValidator.validateEmptyField(map, NARRATION2, getIsPlustexttoComment(), emptyfieldwarning);
		// Example: with isnaturalperson false and notax true, the contract number, date and reason
		// are checked but not the VAT percent. With isnaturalperson true, none of the four are
		// checked.
		if (!getIsNaturalperson())
		{
			StringValidator.validateEmptyField(map, NARR_ACCNO, getIsContractnumber(), emptyfieldwarning);
			StringValidator.validateEmptyField(map, NARR_DATE, getIsFromDate(), emptyfieldwarning);
			StringValidator.validateEmptyField(map, NARR_REASON, getIsForText(), emptyfieldwarning);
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
