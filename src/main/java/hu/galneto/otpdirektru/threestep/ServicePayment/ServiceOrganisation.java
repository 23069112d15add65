/*
 * Carries six string values for one service organisation, set together through the full
 * constructor or one by one through setters. Nothing is parsed or checked: the contract date is
 * kept as a string, and every field stays null after the empty constructor.
 */
package hu.galneto.otpdirektru.threestep.ServicePayment;

public class ServiceOrganisation {

	private String contract;
	private String contractDate;
	private String branchBik;
	private String transitAccount;
	private String settlemenAccount;
	private String bankBik;

	public ServiceOrganisation() {

	}

	/**
	 * All six arguments are strings, so the compiler cannot catch two given in the wrong order.
	 */
	public ServiceOrganisation(String contract, String contractDate,
			String branchBik, String transitAccount, String settlemenAccount,
			String bankBik) {
		this.contract = contract;
		this.contractDate = contractDate;
		this.branchBik = branchBik;
		this.transitAccount = transitAccount;
		this.settlemenAccount = settlemenAccount;
		this.bankBik = bankBik;
	}

	public String getContract() {
		return contract;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}

	public String getContractDate() {
		return contractDate;
	}

	public void setContractDate(String contractDate) {
		this.contractDate = contractDate;
	}

	public String getBranchBik() {
		return branchBik;
	}

	public void setBranchBik(String branchBik) {
		this.branchBik = branchBik;
	}

	public String getTransitAccount() {
		return transitAccount;
	}

	public void setTransitAccount(String transitAccount) {
		this.transitAccount = transitAccount;
	}

	public String getSettlemenAccount() {
		return settlemenAccount;
	}

	public void setSettlemenAccount(String settlemenAccount) {
		this.settlemenAccount = settlemenAccount;
	}

	public String getBankBik() {
		return bankBik;
	}

	public void setBankBik(String bankBik) {
		this.bankBik = bankBik;
	}
}
