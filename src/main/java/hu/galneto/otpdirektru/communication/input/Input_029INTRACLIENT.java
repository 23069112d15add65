/*
 * Holds a transfer request with three fields: amount, target account and source account. They are
 * stored in the inherited map and also written into a formFields text under "formFieldNode" at
 * construction. setAllOther adds a narration, a fixed commission text and the client language
 * afterwards. validate adds only the amount check, against the maxAmount given to the constructor,
 * to the ancestor's checks.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;

import java.util.Map;

public class Input_029INTRACLIENT extends InputAncestorWithMobilToken
{
	/**
	 * The source account is kept under the "isInitialAccount" key rather than a key of its own
	 * name.
	 */
	public final static String SOURCE_ACCOUNT = "isInitialAccount";
	public final static String TARGET_ACCOUNT = "isTargetAccount";
	public final static String TRANSFER_AMOUNT = "isTransferAmount";

	// ----------------------------------------------------------------------------------------------------------
	public Input_029INTRACLIENT(String isTransferAmount, String isTargetAccount, String isSourceAccount, Double maxAmount)
	{
		// mandatory fields
		setIsSourceAccount(isSourceAccount);
		setIsTargetAccount(isTargetAccount);
		setIsTransferAmount(isTransferAmount);
		// for validation
		maxamount = maxAmount;
		// creating formfields
		StringBuffer formFields = new StringBuffer();
		formFields.append("\n<formFields>\n");
		addFormField(formFields, "AMOUNT", isTransferAmount);
		addFormField(formFields, "ACCOUNTNUMBER", isTargetAccount);
		addFormField(formFields, "SMS_INITIALACCOUNT", isSourceAccount);
		formFields.append("</formFields>\n");
		setObject("formFieldNode", formFields.toString());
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
	public String getIsTransferAmount()
	{
		return map.get(TRANSFER_AMOUNT);
	}

	public void setIsTransferAmount(String isTransferAmount)
	{
		setObject(TRANSFER_AMOUNT, isTransferAmount);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsSourceAccount()
	{
		return map.get(SOURCE_ACCOUNT);
	}

	public void setIsSourceAccount(String isSourceAccount)
	{
		setObject(SOURCE_ACCOUNT, isSourceAccount);
	}

	// ----------------------------------------------------------------------------------------------------------
	public void setAllOther(String kozlemeny, String language)
	{
		setObject("isNarration1", kozlemeny);
		setObject("isCommission", "0,00");
		setObject("isClientLanguage", language);
	}

	// ----------------------------------------------------------------------------------------------------------
	private Double maxamount;

	@Override
	public Map<String, String> validate()
	{
		// The local map shadows the inherited field and holds the ancestor's validation result;
		// getTransferAmount-style getters still read the field store.
		Map<String, String> map = super.validate();
		AmountValidator.validateAmount(map, TRANSFER_AMOUNT, getIsTransferAmount(), maxamount);
		return map;
	}

	@Override
	public boolean isJovahagyasNeeded()
	{
		return true;
	}

	@Override
	public boolean isActive()
	{
		return true;
	}
}
