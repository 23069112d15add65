/*
 * Wraps a domestic forint transfer by holding its fields and rebuilding the wrapped input from
 * them. The constructor and each of the seven setters call recreateInput. When no transfer date is
 * wanted, recreateInput replaces input with an Input_029NORMAL; otherwise it uses an
 * Input_035NORMAL that also carries the date. The wrapped request therefore always reflects the
 * latest field values, and any earlier inner object is discarded rather than updated.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputWrapperAncestor;

import java.util.Date;

public class Input_DomesticForintTransfer extends InputWrapperAncestor {

	public static final String INITIAL_ACCOUNT = "isInitialAccount";
	public static final String TARGET_ACCOUNT = "isTargetAccount";
	public static final String GRANTEE_NAME = "isGranteeName";
	public static final String TRANSFER_AMOUNT = "isTransferAmount";
	public static final String NARRATION1 = "isNarration1";
	public static final String NARRATION2 = "isNarration2";
	public static final String TRANFER_DATE = "isTransferDate";
	private boolean withTransferDate;
	private String isTargetAccount;
	private String isGranteeName;
	private String isTransferAmount;
	private String isNarration1;
	private String isNarration2;
	private Date isTransferDate;

	public Input_DomesticForintTransfer(boolean aWithTransferDate, String aIsTargetAccount, String anIsGranteeName,
			String aIsTransferAmount, String anIsNarration1, String anIsNarration2, Date anIsTransferDate) {
		this.withTransferDate = aWithTransferDate;
		
		this.isGranteeName = anIsGranteeName;
		this.isNarration1 = anIsNarration1;
		this.isNarration2 = anIsNarration2;
		this.isTargetAccount = aIsTargetAccount;
		this.isTransferAmount = aIsTransferAmount;
		this.isTransferDate = anIsTransferDate;
			
		recreateInput();
	}

	/**
	 * A new inner object is built on every call. The date is passed only when withTransferDate is
	 * true, so a null isTransferDate never reaches Input_029NORMAL.
	 */
	private void recreateInput() {
		if (!withTransferDate) {
			input = new Input_029NORMAL(isTargetAccount, isGranteeName,	isTransferAmount, isNarration1, isNarration2);
		} else {
			input = new Input_035NORMAL(isTargetAccount, isGranteeName,	isTransferAmount, isNarration1, isNarration2, isTransferDate);
		}
	}

	

	public boolean isWithTransferDate() {
		return withTransferDate;
	}
	/**
	 * Flipping the flag swaps the request type at once. For example, true turns an Input_029NORMAL
	 * into an Input_035NORMAL built with whatever isTransferDate is stored at that moment.
	 */
	public void setWithTransferDate(boolean aWithTransferDate) {
		withTransferDate = aWithTransferDate;
		recreateInput();
	}
	public String getIsTargetAccount() {
		return isTargetAccount;
	}
	public void setIsTargetAccount(String anIsTargetAccount) {
		isTargetAccount = anIsTargetAccount;
		recreateInput();
	}
	public String getIsGranteeName() {
		return isGranteeName;
	}
	public void setIsGranteeName(String anIsGranteeName) {
		isGranteeName = anIsGranteeName;
		recreateInput();
	}
	public String getIsTransferAmount() {
		return isTransferAmount;
	}
	public void setIsTransferAmount(String anIsTransferAmount) {
		isTransferAmount = anIsTransferAmount;
		recreateInput();
	}
	public String getIsNarration1() {
		return isNarration1;
	}
	public void setIsNarration1(String anIsNarration1) {
		isNarration1 = anIsNarration1;
		recreateInput();
	}
	public String getIsNarration2() {
		return isNarration2;
	}
	public void setIsNarration2(String anIsNarration2) {
		isNarration2 = anIsNarration2;
		recreateInput();
	}
	public Date getIsTransferDate() {
		return isTransferDate;
	}
	public void setIsTransferDate(Date anIsTransferDate) {
		isTransferDate = anIsTransferDate;
		recreateInput();
		
	}
	

}
