/*
 * Card account data that extends Account: card identity, contract data, issue and expiry dates,
 * credit limit and balances, interest rates, debt and payment amounts, and grace-period data. The
 * class only stores values. It derives nothing, and no field is checked against another; for
 * example, availableBalance is never compared with creditLimit. Amounts are boxed Double and stay
 * null until set. The two booleans default to false. getClassName overrides Account's version with
 * a fixed name so callers can tell the card kind apart.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import java.util.Date;

public class CardItem extends Account {
	private String cardType;
	private String cardNumber;
	private String contractNumber;
	private Date contractSigned;
	/**
	 * Defaults to false, so a card that is never marked is treated as not the main card.
	 */
	private boolean mainCard;

	/**
	 * Date is mutable, and each Date getter in this class returns the stored reference. A caller
	 * that modifies a returned date changes this item's value.
	 */
	private Date issueDate;
	private Date expiryDate;

	private Double blockedAmount;

	private Double creditLimit;
	private Double availableBalance;
	/**
	 * A separate value from availableBalance and creditLimit. No arithmetic links the three, so
	 * the source must supply each one.
	 */
	private Double limitBalance;

	/**
	 * Held as text, unlike the Double amounts. No parsing or range check is done on it or on
	 * cashInterestRate.
	 */
	private String interestRate;
	private String cashInterestRate;

	private Double overdueAmount;
	private Double currentInterests;
	private Double outstandingDebtPenalty;
	private Double accruedInterests;

	private Double paymentAmount;
	private Double monthlyMinimal;
	private Date paymentDate;

	/**
	 * The flag is independent of gracePeriodAmount and gracePeriodDate. A false flag can sit next
	 * to non-null amount and date values.
	 */
	private boolean gracePeriod;
	private Double gracePeriodAmount;
	private Date gracePeriodDate;

	/**
	 * Null until setCurrentBalance is called. Nothing computes it from the other amounts.
	 */
	private Double currentBalance;

	/**
	 * Has no setter, so every CardItem reports "CardItem".
	 */
	private String className = "CardItem";
	
	/**
	 * Leaves every field at its default: null for objects and false for the booleans. Keeping it
	 * explicit preserves a no-argument constructor if another constructor is added.
	 */
	public CardItem() {}	

	@Override
	public String getClassName() {
		return className;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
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

	public boolean isMainCard() {
		return mainCard;
	}

	public void setMainCard(boolean mainCard) {
		this.mainCard = mainCard;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Double getBlockedAmount() {
		return blockedAmount;
	}

	public void setBlockedAmount(Double blockedAmount) {
		this.blockedAmount = blockedAmount;
	}

	public Double getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(Double creditLimit) {
		this.creditLimit = creditLimit;
	}

	public Double getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(Double availableBalance) {
		this.availableBalance = availableBalance;
	}

	public Double getLimitBalance() {
		return limitBalance;
	}

	public void setLimitBalance(Double limitBalance) {
		this.limitBalance = limitBalance;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public void setInterestRate(String interestRate) {
		this.interestRate = interestRate;
	}

	public String getCashInterestRate() {
		return cashInterestRate;
	}

	public void setCashInterestRate(String cashInterestRate) {
		this.cashInterestRate = cashInterestRate;
	}

	public Double getOverdueAmount() {
		return overdueAmount;
	}

	public void setOverdueAmount(Double overdueAmount) {
		this.overdueAmount = overdueAmount;
	}

	public Double getCurrentInterests() {
		return currentInterests;
	}

	public void setCurrentInterests(Double currentInterests) {
		this.currentInterests = currentInterests;
	}

	public Double getOutstandingDebtPenalty() {
		return outstandingDebtPenalty;
	}

	public void setOutstandingDebtPenalty(Double outstandingDebtPenalty) {
		this.outstandingDebtPenalty = outstandingDebtPenalty;
	}

	public Double getAccruedInterests() {
		return accruedInterests;
	}

	public void setAccruedInterests(Double accruedInterests) {
		this.accruedInterests = accruedInterests;
	}

	public Double getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(Double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public Double getMonthlyMinimal() {
		return monthlyMinimal;
	}

	public void setMonthlyMinimal(Double monthlyMinimal) {
		this.monthlyMinimal = monthlyMinimal;
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(Date paymentDate) {
		this.paymentDate = paymentDate;
	}

	public boolean isGracePeriod() {
		return gracePeriod;
	}

	public void setGracePeriod(boolean gracePeriod) {
		this.gracePeriod = gracePeriod;
	}

	public Double getGracePeriodAmount() {
		return gracePeriodAmount;
	}

	public void setGracePeriodAmount(Double gracePeriodAmount) {
		this.gracePeriodAmount = gracePeriodAmount;
	}

	public Date getGracePeriodDate() {
		return gracePeriodDate;
	}

	public void setGracePeriodDate(Date gracePeriodDate) {
		this.gracePeriodDate = gracePeriodDate;
	}

	public Double getCurrentBalance() {
		return currentBalance;
	}

	public void setCurrentBalance(Double currentBalance) {
		this.currentBalance = currentBalance;
	}

}
