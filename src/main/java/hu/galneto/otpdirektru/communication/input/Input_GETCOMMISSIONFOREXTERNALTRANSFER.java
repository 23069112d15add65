/*
 * Builds a commission query that holds the transfer amount, target account and beneficiary BIK in
 * the inherited map and takes the source account from StartupActivity.selectedAccount at
 * construction. validate adds the amount, BIK and two account checks to the ancestor's result,
 * with maxamount as the amount limit. The reply is read by
 * Parser_GETCOMMISSIONFORINTERNALTRANSFER, and the test reply comes from getcommissionfee.xml.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AccountValidator;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_GETCOMMISSIONFORINTERNALTRANSFER;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.Map;

public class Input_GETCOMMISSIONFOREXTERNALTRANSFER extends InputAncestorWithMobilToken
{
	public static final String TRANSFER_AMOUNT = "isTransferAmount";
    public static final String TARGET_ACCOUNT = "isTargetAccount";  
    public static final String BIK = "isBenefBik";
    
    /**
     * Upper limit handed to the amount check. It is kept as a field outside the parameter map and
     * may be null if the caller passes null.
     */
    private Double maxamount;

    public Input_GETCOMMISSIONFOREXTERNALTRANSFER(String isTransferAmount, String isTargetAccount, String isBik, Double maxAmount) 
    {    	
    	super();
    	setIsBik(isBik);
    	setIsTargetAccount(isTargetAccount);
    	setIsTransferAmount(isTransferAmount);
        // StartupActivity.selectedAccount must be set before construction. The account number is
        // read once here, so a later change of selection does not reach this request.
        setIsInitialAccount(StartupActivity.selectedAccount.getAccountNumber());
        maxamount = maxAmount;    	
    }

	public String getIsBik() {
		return map.get(BIK);
	}

	public void setIsBik(String isBik) {
		setObject(BIK, isBik);
	}

	public String getIsTargetAccount() {
		return map.get(TARGET_ACCOUNT);
	}

	public void setIsTargetAccount(String isTargetAccount) {
		setObject(TARGET_ACCOUNT, isTargetAccount);
	}

	public String getIsTransferAmount() {
		return map.get(TRANSFER_AMOUNT);
	}

	public void setIsTransferAmount(String isTransferAmount) {
		setObject(TRANSFER_AMOUNT, isTransferAmount);
	}
	
	/**
	 * Each validator writes into the map returned by the ancestor. The two account checks differ
	 * only in their last argument, false for the target and true for the initial account.
	 */
	@Override
	public Map<String, String> validate() {
		Map<String, String> map = super.validate();
		
        AmountValidator.validateAmount(map, TRANSFER_AMOUNT, getIsTransferAmount(), maxamount);
        AmountValidator.validateBik(map, BIK, getIsBik());
        AccountValidator.validateAccount(map, TARGET_ACCOUNT, getIsTargetAccount(), false);
        AccountValidator.validateAccount(map, "isInitialAccount", getIsInitialAccount(), true);
		
		return map;
	}
    
	@Override
	public boolean isJovahagyasNeeded() {
		return false;
	}
	
	@Override
	public ParserTemplate getParser() {
		return new Parser_GETCOMMISSIONFORINTERNALTRANSFER();
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/getcommissionfee.xml"));
	}
}
