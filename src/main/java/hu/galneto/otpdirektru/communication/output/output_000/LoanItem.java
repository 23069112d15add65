/*
 * Holds one loan record as a data object extending Account, with loan dates, amounts, a repayment
 * schedule list and a fixed type tag. The getters and setters store and return values unchanged.
 * Nothing is computed or validated, so the boxed fields read back as null until they are set.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import java.util.Date;
import java.util.List;

public class LoanItem extends Account {
	/**
	 * The field is private, initialized to the literal and given only a getter, so getClassName
	 * returns LoanItem for every instance. It is the only field in this class that holds a value
	 * before any setter runs.
	 */
	private String className = "LoanItem";
	private Date loanSigned;
	private String loanId;
	private String contractNumber;
	private String originalLoanName;
	private Date loanNextPaymentDate;
	private Double initialAmount;
	private Double overdueAmount;
	
	public String getClassName() {
		return className;
	}

	public Date getLoanSigned() {
		return loanSigned;
	}

	public void setLoanSigned(Date loanSigned) {
		this.loanSigned = loanSigned;
	}

	public Double getPretermAmount() {
		return pretermAmount;
	}

	public void setPretermAmount(Double pretermAmount) {
		this.pretermAmount = pretermAmount;
	}
	
	public Double getLoanNextPaymentAmountOverDue() {
		return loanNextPaymentAmountOverDue;
	}

	public void setLoanNextPaymentAmountOverDue(
			Double loanNextPaymentAmountOverDue) {
		this.loanNextPaymentAmountOverDue = loanNextPaymentAmountOverDue;
	}

	/**
	 * These fields are declared after accessors that use them. That placement has no effect,
	 * because none of these fields has an initializer that depends on another field.
	 */
	private Double loanNextPaymentAmountOverDue;	
	private Double overdueAmountPenalty;
	private Double pretermAmount;
	private Double loanNextPaymentAmount;
	/**
	 * The field holds the caller's list itself, not a copy, and stays null until setScheduleItems
	 * is called. Readers must therefore handle null as well as an empty list.
	 */
	private List<LoanScheduleItem> scheduleItems;
	private String loanInterest;
	/**
	 * Unlike the Date fields, actualDate is kept as a String, so any text is accepted and no
	 * parsing or format check happens here.
	 */
	private String actualDate;

	public Date getLoanNextPaymentDate() {
		return loanNextPaymentDate;
	}

	public void setLoanNextPaymentDate(Date loanNextPaymentDate) {
		this.loanNextPaymentDate = loanNextPaymentDate;
	}
	
	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

	public String getOriginalLoanName() {
		return originalLoanName;
	}
	
	public void setOriginalLoanName(String originalLoanName) {
		this.originalLoanName = originalLoanName;
	}
	
	public String getContractNumber() {
		return contractNumber;
	}
	
	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	public Double getInitialAmount() {
		return initialAmount;
	}
	
	public void setInitialAmount(Double initialAmount) {
		this.initialAmount = initialAmount;
	}
	
	public Double getOverdueAmount() {
		return overdueAmount;
	}

	public void setOverdueAmount(Double overdueAmount) {
		this.overdueAmount = overdueAmount;
	}

	public Double getOverdueAmountPenalty() {
		return overdueAmountPenalty;
	}

	public void setOverdueAmountPenalty(Double overdueAmountPenalty) {
		this.overdueAmountPenalty = overdueAmountPenalty;
	}

	public Double getLoanNextPaymentAmount() {
		return loanNextPaymentAmount;
	}

	public void setLoanNextPaymentAmount(Double loanNextPaymentAmount) {
		this.loanNextPaymentAmount = loanNextPaymentAmount;
	}

	public List<LoanScheduleItem> getScheduleItems() {
		return scheduleItems;
	}

	public void setScheduleItems(List<LoanScheduleItem> scheduleItems) {
		this.scheduleItems = scheduleItems;
	}
	
	public String getLoanInterest() {
		return loanInterest;
	}

	public void setLoanInterest(String loanInterest) {
		this.loanInterest = loanInterest;
	}
	
	public String getActualDate() {
		return actualDate;
	}
	
	public void setActualDate(String actualDate) {
		this.actualDate = actualDate;
	}
}
