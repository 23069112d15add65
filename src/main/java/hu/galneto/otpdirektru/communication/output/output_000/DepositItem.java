/*
 * Deposit account data that extends Account: deposit id and contract, period and start and end
 * dates, interest terms, balances, and the settings for enlarging the deposit and spending from
 * it. The class only stores what it is given. It does not check that startDate precedes endDate,
 * that minimalAmount does not exceed maximalAmount, or that the flags agree with their related
 * amounts and dates. getClassName overrides Account's version with a fixed name so callers can
 * tell the deposit kind apart.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import java.util.Date;

public class DepositItem extends Account {
	private String depositId;
	private String contractNumber;
	/**
	 * Stored as free text rather than a number or date range, so nothing here interprets it.
	 */
	private String depositPeriod;
	private Date startDate;
	private Date endDate;
	private String interestRate;
	private Double availableBalance;
	private String interestType;
	/**
	 * Defaults to false. lastEnlargingDate and minimumEnlarging are stored whatever this flag
	 * says.
	 */
	private boolean depositEnlargable;
	private Date lastEnlargingDate;
	private Double minimalAmount;
	private Double minimumEnlarging;
	/**
	 * Defaults to false. It is not tied to maximalAmount, holdAmount or lastSpendDate by any code
	 * here.
	 */
	private boolean spendingFlag;

	private Double maximalAmount;
	private Double holdAmount;
	/**
	 * Returned by reference like the other Date fields, so mutating the result alters this item.
	 */
	private Date lastSpendDate;

	/**
	 * Has no setter, so getClassName always returns "DepositItem" for this type.
	 */
	private String className = "DepositItem";

	@Override
	public String getClassName() {
		return className;
	}

	public String getDepositId() {
		return depositId;
	}

	public void setDepositId(String depositId) {
		this.depositId = depositId;
	}

	public String getContractNumber() {
		return contractNumber;
	}

	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Double getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(Double availableBalance) {
		this.availableBalance = availableBalance;
	}

	public String getInterestType() {
		return interestType;
	}

	public void setInterestType(String interestType) {
		this.interestType = interestType;
	}

	public boolean isDepositEnlargable() {
		return depositEnlargable;
	}

	public void setDepositEnlargable(boolean depositEnlargable) {
		this.depositEnlargable = depositEnlargable;
	}

	public Date getLastEnlargingDate() {
		return lastEnlargingDate;
	}

	public void setLastEnlargingDate(Date lastEnlargingDate) {
		this.lastEnlargingDate = lastEnlargingDate;
	}

	public Double getMinimumEnlarging() {
		return minimumEnlarging;
	}

	public void setMinimumEnlarging(Double minimumEnlarging) {
		this.minimumEnlarging = minimumEnlarging;
	}

	public boolean isSpendingFlag() {
		return spendingFlag;
	}

	public void setSpendingFlag(boolean spendingFlag) {
		this.spendingFlag = spendingFlag;
	}

	public Double getMaximalAmount() {
		return maximalAmount;
	}

	public void setMaximalAmount(Double maximalAmount) {
		this.maximalAmount = maximalAmount;
	}

	public Double getHoldAmount() {
		return holdAmount;
	}

	public void setHoldAmount(Double holdAmount) {
		this.holdAmount = holdAmount;
	}

	public Date getLastSpendDate() {
		return lastSpendDate;
	}

	public void setLastSpendDate(Date lastSpendDate) {
		this.lastSpendDate = lastSpendDate;
	}

	public Double getMinimalAmount() {
		return minimalAmount;
	}

	public void setMinimalAmount(Double minimalAmount) {
		this.minimalAmount = minimalAmount;
	}

	public String getDepositPeriod() {
		return depositPeriod;
	}

	public void setDepositPeriod(String depositPeriod) {
		this.depositPeriod = depositPeriod;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

}
