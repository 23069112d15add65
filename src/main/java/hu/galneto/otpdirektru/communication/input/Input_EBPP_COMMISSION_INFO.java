/*
 * Builds a mobile-token request for an EBPP commission query from an amount and an operator ID.
 * The getters read these values back from map under the same keys. It returns false from
 * isJovahagyasNeeded, reads responses with Parser_EBPP_COMMISSIONINFO, and can load a bundled test
 * XML.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_EBPP_COMMISSIONINFO;
import hu.galneto.otpdirektru.util.ResourceUtil;

public class Input_EBPP_COMMISSION_INFO extends InputAncestorWithMobilToken {

	public static final String OPERATOR_ID = "isOperatorId";
	public static final String COMMISSION_TYPE = "isCommissionType";
	/**
	 * The amount is stored under "isAmount", not "isTransferAmount" as in the payment request,
	 * although the constant is named TRANSFER_AMOUNT.
	 */
	public static final String TRANSFER_AMOUNT = "isAmount";
	
	public Input_EBPP_COMMISSION_INFO(String isTransferAmount, String isOperatorId) {
		setIsOperatorId(isOperatorId);
		setIsTransferAmount(isTransferAmount);
	}
	
	public String getIsOperatorId() {
		return map.get(OPERATOR_ID);
	}
	
	public void setIsOperatorId(String isOperatorId) {
		setObject(OPERATOR_ID, isOperatorId);
	}
	
	public String getIsTransferAmount() {
		return map.get(TRANSFER_AMOUNT);
	}
	
	public void setIsTransferAmount(String isTransferAmount) {
		setObject(TRANSFER_AMOUNT, isTransferAmount);
	}
	
	@Override
	public boolean isJovahagyasNeeded() {
		return false;
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/ebpp_commissioninfo.xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_EBPP_COMMISSIONINFO();
	}

}
