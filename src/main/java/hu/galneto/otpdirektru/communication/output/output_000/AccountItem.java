/*
 * Account subtype for a plain account, adding a contract number, signing date, blocked amount and
 * available balance. getClassName overrides Account's version and returns a fixed name, so code
 * holding an Account can tell this kind apart by a string.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import java.util.Date;

public class AccountItem extends Account {
	private String contractNumber;
	/**
	 * Date is mutable and the getter returns the stored reference, so changing the returned object
	 * changes this item.
	 */
	private Date contractSigned;
	private Double blockedAmount;
	private Double availableBalance;
	/**
	 * Set at construction and has no setter, so getClassName always returns "AccountItem" for this
	 * type.
	 */
	private String className = "AccountItem";

	@Override
	public String getClassName() {
		return className;
	}

	public String getContractNumber() {
		return contractNumber;
	}

	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	public Date getContractSigned() {
		return contractSigned;
	}

	public void setContractSigned(Date contractSigned) {
		this.contractSigned = contractSigned;
	}

	public Double getBlockedAmount() {
		return blockedAmount;
	}

	public void setBlockedAmount(Double blockedAmount) {
		this.blockedAmount = blockedAmount;
	}

	public Double getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(Double availableBalance) {
		this.availableBalance = availableBalance;
	}
}
