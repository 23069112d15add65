/*
 * Builds a beneficiary check request in one of two modes. The bank-transfer mode carries BIK,
 * target account, grantee name, narration and an optional amount cap; the card mode sets
 * TRANSFER_TYPE "CARD" and TRANS_ORDER "6". Both constructors read the initial account from
 * StartupActivity.selectedAccount, so that static must be set beforehand or construction throws
 * NullPointerException. Values go to setObject under constant keys that the getters read from map,
 * validate checks them, and getParser and generateTestXml supply the reader and a fixed test body.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AccountValidator;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;
import hu.galneto.otpdirektru.communication.input.validator.StringValidator;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_CHECKBENEFICIARY;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.Map;

/**
 * Service description. Input:
 * 'isBik': target bank id
 * 'isTransferAmount' : transaction amount
 * 'isTargetAccount': beneficiary account number
 * 'isGranteeName': beneficiary / cardholder name - text
 * 'isNarration1': transaction comment - text
 *
 * Hazibank specific static params:
 * 'isInitialAccount' base account number
 * 'isTransferType' : transfer type For card transfer: "CARD",
 * 'isTransOrder': origin system code - 6
 */
public class Input_CHECKBENEFICIARY extends InputAncestorWithMobilToken {

    /**
     * These keys serve both storage and validate's error entries; isInitialAccount is set through
     * the inherited setter and appears as a literal in validate.
     */
    public static final String TRANSFER_TYPE = "isTransferType";
    public static final String BIK = "isBik";
    public static final String GRANTEE_NAME = "isGranteeName";
    public static final String TRANSFER_AMOUNT = "isTransferAmount";
    public static final String SOURCE_ACCOUNT = "isSourceAccountId";
    public static final String CARD_NUMBER = "isCardNumber";
    public static final String NARRATION1 = "isNarration1";
    public static final String TRANS_ORDER = "isTransOrder";
    public static final String TARGET_ACCOUNT = "isTargetAccount";

    @Override
    public boolean isActive(){
        return true;
    }

    /**
     * Constructor for normal bank transfer
     *
     * @param isBik                 target bank id
     * @param isTransferAmount      transaction amount
     * @param isTargetAccount       beneficiary account number
     * @param isGranteeName         beneficiary name
     * @param isNarration1          transaction comment
     */
    public Input_CHECKBENEFICIARY(String isBik, String isTransferAmount, String
                                          isTargetAccount, String isGranteeName, String
                                          isNarration1, Double maxamount) {
        // In this mode the source and initial accounts are the same selected account number;
        // maxamount is kept only for the amount check in validate and may be null.
        setIsBik(isBik);
        setIsGranteeName(isGranteeName);
        setIsNarration1(isNarration1);
        setIsTargetAccount(isTargetAccount);
        setIsTransferAmount(isTransferAmount);
        setIsInitialAccount(StartupActivity.selectedAccount.getAccountNumber());
        setIsSourceAccountId(StartupActivity.selectedAccount.getAccountNumber());
        this.maxamount = maxamount;
    }

    /**
     * Constructor for card CARD
     * @param isCardNumber       target card number
     * @param isTransferAmount      transaction amount
     */
    public Input_CHECKBENEFICIARY(String isCardNumber,String sourceAccount, String
            isTransferAmount) {
        // Here the source account comes from the caller while the initial account still comes from
        // selectedAccount, so the two can differ. BIK, target account, grantee name and narration
        // are left unset, and maxamount stays null.
        setIsCardNumber(isCardNumber);
        setIsTransferType("CARD");
        setIsInitialAccount(StartupActivity.selectedAccount.getAccountNumber());
        setIsTransOrder("6");
        setIsTransferAmount(isTransferAmount);
        setIsSourceAccountId(sourceAccount);
    }

    public String getIsTransOrder() {
        return map.get(Input_CHECKBENEFICIARY.TRANS_ORDER);
    }

    public void setIsTransOrder(String isTransOrder) {
        this.setObject(TRANS_ORDER, isTransOrder);
    }

    /**
     * @return source account number
     */
    public String getIsSourceAccountId() {
        return map.get(SOURCE_ACCOUNT);
    }

    /**
     * @param isSourceAccount source account number
     */
    public void setIsSourceAccountId(String isSourceAccount) {
        this.setObject(SOURCE_ACCOUNT, isSourceAccount);
    }

    public String getIsTransferType() {
        return map.get(TRANSFER_TYPE);
    }

    public void setIsTransferType(String isTransferType) {
        this.setObject(TRANSFER_TYPE, isTransferType);
    }

    public String getIsCardNumber() {
        return map.get(CARD_NUMBER);
    }

    public void setIsCardNumber(String isCardNumber) {
        this.setObject(CARD_NUMBER, isCardNumber);
    }

    public String getIsBik() {
        return map.get(BIK);
    }

    public void setIsBik(String isBik) {
        this.setObject(BIK, isBik);
    }

    public String getIsTargetAccount() {
        return map.get(TARGET_ACCOUNT);
    }

    public void setIsTargetAccount(String isTargetAccount) {
        this.setObject(TARGET_ACCOUNT, isTargetAccount);
    }

    public String getIsGranteeName() {
        return map.get(GRANTEE_NAME);
    }

    public void setIsGranteeName(String isGranteeName) {
        this.setObject(GRANTEE_NAME, isGranteeName);
    }

    public String getIsTransferAmount() {
        return map.get(TRANSFER_AMOUNT);
    }


    public void setIsTransferAmount(String isTransferAmount) {
        this.setObject(TRANSFER_AMOUNT, isTransferAmount);
    }

    public String getIsNarration1() {
        return map.get(NARRATION1);
    }

    public void setIsNarration1(String isNarration1) {
        this.setObject(NARRATION1, isNarration1);
    }

    /**
     * Assigned only by the bank-transfer constructor and read only by validate.
     */
    private Double maxamount;

    @Override
    public Map<String, String> validate() {
        Map<String, String> map = super.validate();

        // The same checks run in both modes: for a card request the bank-transfer getters return
        // whatever map holds for their keys, which this class never sets, and maxamount is passed
        // on as it is.
        AmountValidator.validateAmount(map, TRANSFER_AMOUNT, getIsTransferAmount(), maxamount);
        StringValidator.validateGranteeName(map, GRANTEE_NAME, getIsGranteeName());
        StringValidator.validateNarration(map, NARRATION1, getIsNarration1());
        AccountValidator.validateAccount(map, TARGET_ACCOUNT, getIsTargetAccount(), false);
        // BIK is checked by AmountValidator.validateBik; the target account is validated with
        // false as the last argument and the initial account with true.
        AmountValidator.validateBik(map, BIK, getIsBik());
        AccountValidator.validateAccount(map, "isInitialAccount", getIsInitialAccount(), true);

        return map;
    }

    /**
     * Returns false, while 034 and 035NORMAL in this package return true.
     */
    @Override
    public boolean isJovahagyasNeeded() {
        return false;
    }

    /**
     * Returns the contents of the Test_XML/checkbeneficiary.xml resource as one string.
     */
    @Override
    public String generateTestXml(){
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/checkbeneficiary.xml"));
    }

    @Override
    public ParserTemplate getParser(){
        // A new parser is made on each call and, unlike the one in 097, it takes no state from
        // this input.
        return new Parser_CHECKBENEFICIARY();
    }
}
