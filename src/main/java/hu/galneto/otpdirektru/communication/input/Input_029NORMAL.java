/*
 * Holds a transfer request keyed by string literals rather than constants. The constructor stores
 * a fixed "isMNBCode" value and the five given fields in the inherited map. validate adds checks
 * for the amount, grantee name, both narrations, target account and initial account to the
 * ancestor's result. No formFields text is built and no maximum amount is kept, so the amount goes
 * through the three-argument validateAmount.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AccountValidator;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;
import hu.galneto.otpdirektru.communication.input.validator.StringValidator;

import java.util.Map;

public class Input_029NORMAL extends InputAncestorWithMobilToken
{

	// ----------------------------------------------------------------------------------------------------------
	public Input_029NORMAL(String isTargetAccount, String isGranteeName, String isTransferAmount, String isNarration1, String isNarration2)
	{
		// mandatory fields
		setObject("isMNBCode", "000 ");
		setIsGranteeName(isGranteeName);
		setIsNarration1(isNarration1);
		setIsNarration2(isNarration2);
		setIsTargetAccount(isTargetAccount);
		setIsTransferAmount(isTransferAmount);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsTargetAccount()
	{
		return map.get("isTargetAccount");
	}

	public void setIsTargetAccount(String isTargetAccount)
	{
		setObject("isTargetAccount", isTargetAccount);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsGranteeName()
	{
		return map.get("isGranteeName");
	}

	public void setIsGranteeName(String isGranteeName)
	{
		setObject("isGranteeName", isGranteeName);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsTransferAmount()
	{
		return map.get("isTransferAmount");
	}

	public void setIsTransferAmount(String isTransferAmount)
	{
		setObject("isTransferAmount", isTransferAmount);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsNarration1()
	{
		return map.get("isNarration1");
	}

	public void setIsNarration1(String isNarration1)
	{
		setObject("isNarration1", isNarration1);
	}

	// ----------------------------------------------------------------------------------------------------------
	public String getIsNarration2()
	{
		return map.get("isNarration2");
	}

	public void setIsNarration2(String isNarration2)
	{
		setObject("isNarration2", isNarration2);
	}

	@Override
	public Map<String, String> validate()
	{
		// The local map shadows the inherited field: it holds the ancestor's validation result,
		// while the getters read the field store.
		Map<String, String> map = super.validate();
		AmountValidator.validateAmount(map, "isTransferAmount", getIsTransferAmount());
		StringValidator.validateGranteeName(map, "isGranteeName", getIsGranteeName());
		StringValidator.validateNarration(map, "isNarration1", getIsNarration1());
		StringValidator.validateNarration(map, "isNarration2", getIsNarration2());
		// The target account is checked with false as the last argument, the initial account with
		// true.
		AccountValidator.validateAccount(map, "isTargetAccount", getIsTargetAccount(), false);
		// The constructor never sets isInitialAccount, so this check sees whatever was stored
		// through the inherited setter before validate is called.
		AccountValidator.validateAccount(map, "isInitialAccount", getIsInitialAccount(), true);
		return map;
	}

	@Override
	public boolean isJovahagyasNeeded()
	{
		return true;
	}
}
