/*
 * Builds a request on the contract-number ancestor with a fixed cancel-mode code under
 * isDepositCancelMode and the given amount under isCancelAmount. It keeps the ancestor's parser
 * unchanged and returns true from both isActive and isJovahagyasNeeded.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithContractNumber;

public class Input_031BNORMAL extends InputAncestorWithContractNumber
{
	public static final String CANCEL_AMOUNT = "isCancelAmount";
	public static final String DEPOSIT_CANCEL_MODE = "isDepositCancelMode";
	public static final String DEPOSIT_CANCEL_MODE_STR = "VISSZAVEZETES2";

	// ----------------------------------------------------------------------------------------------------------
	public Input_031BNORMAL(String isContractNumber, String isAmount)
	{
		super(isContractNumber);
		// Only the amount comes from the caller; the mode is the same constant for every object.
		setObject(DEPOSIT_CANCEL_MODE, DEPOSIT_CANCEL_MODE_STR);
		setObject(CANCEL_AMOUNT, isAmount);
	}

	// ----------------------------------------------------------------------------------------------------------
	@Override
	public boolean isActive()
	{
		return true;
	}

	@Override
	public boolean isJovahagyasNeeded()
	{
		return true;
	}
}
