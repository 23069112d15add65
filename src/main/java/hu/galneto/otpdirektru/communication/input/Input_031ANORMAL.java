/*
 * Builds a request on the contract-number ancestor that adds a fixed cancel-mode code and the
 * given amount to the map. Its parser is the ancestor's, with showInfoMsgsToo switched on.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithContractNumber;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;

// 031A
public class Input_031ANORMAL extends InputAncestorWithContractNumber
{
	public static final String IMMEDIATELY_CANCEL_AMOUNT = "isImmediatelyCancelAmount";
	public static final String IMMEDIATELY_DEPOSIT_CANCEL_MODE = "isImmediatelyDepositCancelMode";
	public static final String IMMEDIATELY_DEPOSIT_CANCEL_MODE_STR = "FELTORES1";

	// ----------------------------------------------------------------------------------------------------------
	public Input_031ANORMAL(String isContractNumber, String isAmount)
	{
		super(isContractNumber);
		// The mode is the same constant for every object; only the amount differs per call.
		setObject(IMMEDIATELY_DEPOSIT_CANCEL_MODE, IMMEDIATELY_DEPOSIT_CANCEL_MODE_STR);
		setObject(IMMEDIATELY_CANCEL_AMOUNT, isAmount);
	}

	// ----------------------------------------------------------------------------------------------------------
	@Override
	public ParserTemplate getParser()
	{
		// Takes the ancestor's parser and sets showInfoMsgsToo before returning it, so every
		// returned parser has that flag on.
		ParserTemplate parser = super.getParser();
		parser.setShowInfoMsgsToo(true);
		return parser;
	}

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
