/*
 * Holds one entry of the list exposed by LoanItem.getScheduleItems: a Date, seven Double amounts
 * and a String status. Each value is read and written through plain accessors that apply no
 * checks.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import java.util.Date;

public class LoanScheduleItem {
	private Date rescheduleDate;
	private Double repaymentPrinciple;
	private Double repaymentInterests;
	private Double monthlyFee;
	private Double insuranceFee;
	private Double otherFee;
	private Double remainderAmount;
	/**
	 * Stored independently; nothing checks that it equals repaymentPrinciple plus
	 * repaymentInterests plus the fee fields, so a caller that relies on that relation must verify
	 * it itself.
	 */
	private Double annuityPayment;
	/**
	 * Free text with no enforced set of values; like every other field here, it is null until its
	 * setter is called.
	 */
	private String status;
	
	public Date getRescheduleDate() {
		return rescheduleDate;
	}
	
	public void setRescheduleDate(Date rescheduleDate) {
		this.rescheduleDate = rescheduleDate;
	}
	
	public Double getRepaymentPrinciple() {
		return repaymentPrinciple;
	}
	
	public void setRepaymentPrinciple(Double repaymentPrinciple) {
		this.repaymentPrinciple = repaymentPrinciple;
	}
	
	public Double getRepaymentInterests() {
		return repaymentInterests;
	}
	
	public void setRepaymentInterests(Double repaymentInterests) {
		this.repaymentInterests = repaymentInterests;
	}
	
	public Double getMonthlyFee() {
		return monthlyFee;
	}
	
	public void setMonthlyFee(Double monthlyFee) {
		this.monthlyFee = monthlyFee;
	}
	
	public Double getInsuranceFee() {
		return insuranceFee;
	}
	
	public void setInsuranceFee(Double insuranceFee) {
		this.insuranceFee = insuranceFee;
	}
	
	public Double getOtherFee() {
		return otherFee;
	}
	
	public void setOtherFee(Double otherFee) {
		this.otherFee = otherFee;
	}
	
	public Double getRemainderAmount() {
		return remainderAmount;
	}
	
	public void setRemainderAmount(Double remainderAmount) {
		this.remainderAmount = remainderAmount;
	}
	
	public Double getAnnuityPayment() {
		return annuityPayment;
	}
	
	public void setAnnuityPayment(Double annuityPayment) {
		this.annuityPayment = annuityPayment;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
}
