/*
 * Bean for the answer to a beneficiary check. The flag tells whether the account passed, and the
 * strings carry what the bank returned about it.
 */
package hu.galneto.otpdirektru.communication.output.output_029;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

/**
 * Result of the beneficiary check: whether the account was accepted, plus the beneficiary data
 * the bank returned for it.
 */
public class Output_CHECKBENEFICIARY extends OutputAncestor {

	/**
	 * Primitive, so an unset result reads as false, that is, not accepted.
	 */
	private boolean checkResult;
	/**
	 * The account number as returned. Nothing here compares it with the number that was checked.
	 */
	private String accountNumber;
	/**
	 * Each returned beneficiary field is null until set.
	 */
	private String beneficiaryBik;
	private String beneficiaryName;
	private String accountCurrency;

	public boolean isCheckResult() {
		return checkResult;
	}

	public void setCheckResult(boolean checkResult) {
		this.checkResult = checkResult;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getBeneficiaryBik() {
		return beneficiaryBik;
	}

	public void setBeneficiaryBik(String beneficiaryBik) {
		this.beneficiaryBik = beneficiaryBik;
	}

	public String getBeneficiaryName() {
		return beneficiaryName;
	}

	public void setBeneficiaryName(String beneficiaryName) {
		this.beneficiaryName = beneficiaryName;
	}

	public String getAccountCurrency() {
		return accountCurrency;
	}

	public void setAccountCurrency(String accountCurrency) {
		this.accountCurrency = accountCurrency;
	}
}
