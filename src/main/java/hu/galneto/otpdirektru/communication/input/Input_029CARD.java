/*
 * Builds a transfer-to-card request. Each constructor stores its arguments through setters that
 * write string parameters under the is* keys and sets the transfer type to CARD and the order code
 * to 6. Only then does it call saveFormFields, which reads those values back to build a formFields
 * XML block. The full constructor also sets the bank, target account, beneficiary name, first
 * narration and commission, while the short one sets only the source account, card, amount and
 * comment. validate adds amount and card checks to the ancestor's result, and the class reports
 * true for both isJovahagyasNeeded and isActive.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.AmountValidator;
import hu.galneto.otpdirektru.communication.input.validator.BankCardValidator;

import java.util.Map;

/**
 * Átutalás kártyára
 */
public class Input_029CARD extends InputAncestorWithMobilToken {

	public static final String TRANSFER_TYPE = "isTransferType";
	public static final String CARD_NUMBER = "isCardNumber";
	public static final String BIK = "isBik";
	public static final String TARGET_ACCOUNT = "isTargetAccount";
	public static final String GRANTEE_NAME = "isGranteeName";
	public static final String COMMISSION = "isCommission";
	public static final String TRANSFER_AMOUNT = "isTransferAmount";
	public static final String TRANS_ORDER = "isTransOrder";
	public static final String NARRATION1 = "isNarration1";
	public static final String NARRATION2 = "isNarration2";

	/**
	 * All setters must run before saveFormFields, which copies the current values; a setter called
	 * later changes the parameter but not the stored formFields block. The commission is stored as
	 * a parameter but is not added as a form field.
	 */
	public Input_029CARD(String isBik, String isTransferAmount,
			String isTargetAccount, String isGranteeName, String isNarration1,
			String plustexttoComment, String isCommission, String isCardNumber,
			String isSourceAccount) {
		super();

		setIsBik(isBik);

		setIsTargetAccount(isTargetAccount);

		setIsGranteeName(isGranteeName);

		setIsNarration1(isNarration1);

		setIsPlustexttoComment(plustexttoComment);

		setIsCommission(isCommission);

		setIsCardNumber(isCardNumber);

		setIsTransferAmount(isTransferAmount);

		setIsTransferType("CARD");

		setIsInitialAccount(isSourceAccount);

		setIsTransOrder("6");

		saveFormFields();
	}

	/**
	 * Bank, target account, beneficiary name and first narration are not set here, so their form
	 * fields are built from whatever map.get returns for those keys.
	 */
	public Input_029CARD(String isSourceAccount, String isCardNumber,
			String isTransferAmount, String isPlusComment) {
		super();

		setIsInitialAccount(isSourceAccount);

		setIsCardNumber(isCardNumber);

		setIsTransferAmount(isTransferAmount);

		setIsPlustexttoComment(isPlusComment);

		setIsTransferType("CARD");

		setIsTransOrder("6");

		saveFormFields();

	}

	/**
	 * Each value is added under a field name of its own; for example, the amount goes in as AMOUNT
	 * and the card number as TRANSFERCARD. The finished block is stored as the formFieldNode
	 * parameter.
	 */
	private void saveFormFields() {
		StringBuffer formFields = new StringBuffer();
		formFields.append("\n<formFields>\n");

		addFormField(formFields, "AMOUNT", getIsTransferAmount());
		addFormField(formFields, "COMMENT0", getIsNarration1());
		addFormField(formFields, "COMMENT1", getIsPlustexttoComment());
		addFormField(formFields, "TRANSFERCARD", getIsCardNumber());
		addFormField(formFields, "SMS_INITIALACCOUNT", getIsInitialAccount());
		addFormField(formFields, "BENEFNAME", getIsGranteeName());
		addFormField(formFields, "BENEFBIK", getIsBik());
		addFormField(formFields, "TARGETACCOUNT", getIsTargetAccount());

		formFields.append("</formFields>\n");
		setObject("formFieldNode", formFields.toString());
	}

	public String getIsTransOrder() {
		return map.get(TRANS_ORDER);
	}

	public void setIsTransOrder(String transOrder) {
		setObject(TRANS_ORDER, transOrder);
	}

	public String getIsTransferAmount() {
		return map.get(TRANSFER_AMOUNT);
	}

	public void setIsTransferAmount(String isTransferAmount) {
		setObject(TRANSFER_AMOUNT, isTransferAmount);
	}

	public String getIsNarration1() {
		return map.get(NARRATION1);
	}

	public void setIsNarration1(String isNarration1) {
		setObject(NARRATION1, isNarration1);
	}

	/**
	 * The plus-text comment is kept under the second narration key and sent in the form as
	 * COMMENT1.
	 */
	public String getIsPlustexttoComment() {
		return map.get(NARRATION2);
	}

	public void setIsPlustexttoComment(String isPlustexttoComment) {
		setObject(NARRATION2, isPlustexttoComment);
	}

	public String getIsTransferType() {
		return map.get(TRANSFER_TYPE);
	}

	public void setIsTransferType(String isTransferType) {
		setObject(TRANSFER_TYPE, isTransferType);
	}

	public String getIsCardNumber() {
		return map.get(CARD_NUMBER);
	}

	public void setIsCardNumber(String isCardNumber) {
		// Dashes are removed, so 1234-5678 is stored as 12345678; a null argument fails when
		// replace is called on it.
		setObject(CARD_NUMBER, isCardNumber.replace("-", ""));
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

	public String getIsGranteeName() {
		return map.get(GRANTEE_NAME);
	}

	public void setIsGranteeName(String isGranteeName) {
		setObject(GRANTEE_NAME, isGranteeName);
	}

	public String getIsCommission() {
		return map.get(COMMISSION);
	}

	public void setIsCommission(String isCommission) {
		setObject(COMMISSION, isCommission);
	}

	/**
	 * Sets the client language and puts the order code back to 6, the value both constructors use.
	 */
	public void setAllOther(String language) {
		setObject("isClientLanguage", language);
		setObject(TRANS_ORDER, "6");
	}

	@Override
	public Map<String, String> validate() {
		Map<String, String> map = super.validate();

		AmountValidator.validateAmount(map, TRANSFER_AMOUNT,
				getIsTransferAmount());
		BankCardValidator.validateCard(map, CARD_NUMBER, getIsCardNumber()
				.replace("-", ""));

		return map;
	}

	@Override
	public boolean isJovahagyasNeeded() {
		return true;
	}

	@Override
	public boolean isActive() {
		return true;
	}

}
