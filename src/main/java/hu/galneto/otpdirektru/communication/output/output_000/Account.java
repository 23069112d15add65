/*
 * Defines the shared data of every banking item: identity, balance, status flags, rights, blocked
 * amounts and transfer details. Each concrete subclass adds only its name through getClassName. No
 * setter validates or links fields, so each value is exactly what the parser wrote.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import hu.galneto.otpdirektru.communication.output.BlockedAmountRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Common base of the banking items filled by Parser_000. Subclasses name themselves through
 * getClassName, which the UI compares with their simple class names.
 */
public abstract class Account {

	/**
	 * A plain string. No format or uniqueness is checked here.
	 */
	private String accountNumber;
	private String name;
	private String currency;
	/**
	 * Boxed, so null means no balance was supplied.
	 */
	private Double balance;
	private String konstrukciokodszla;
	/**
	 * The four flags are primitive and default to false. An item the parser sets nothing on is
	 * therefore treated as a non-target that is neither blocked nor unavailable.
	 */
	private boolean target;
	private boolean blockedForDebit;
	private boolean blockedForCredit;
	private boolean unavailable;
	/**
	 * Defaults to an empty list, so an item without a jogosultsag element has no rights.
	 */
	private List<String> jogok = new ArrayList<String>();
	/**
	 * Stays null until the parser attaches a blockedAmountRecords list.
	 */
	private List<BlockedAmountRecord> blockedAmountRecords;

	// transfer information
	private String clientName;
	/**
	 * These fields stay null until set and are independent of accountNumber. Nothing ties a
	 * beneficiary account to this item's own number.
	 */
	private String beneficiaryName;
	private String beneficiaryINN;
	private String beneficiaryBIC;
	private String beneficiaryAcct;
	private String informationAccount;
	private String narrative;

	/**
	 * Each subclass must return a string the UI can match. A name differing from the simple class
	 * name leaves the item unrecognised there.
	 */
	public abstract String getClassName();

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Double getBalance() {
		return balance;
	}

	public void setBalance(Double balance) {
		this.balance = balance;
	}

	public String getKonstrukciokodszla() {
		return konstrukciokodszla;
	}

	public void setKonstrukciokodszla(String konstrukciokodszla) {
		this.konstrukciokodszla = konstrukciokodszla;
	}

	public boolean isTarget() {
		return target;
	}

	public void setTarget(boolean target) {
		this.target = target;
	}

	public boolean isBlockedForDebit() {
		return blockedForDebit;
	}

	public void setBlockedForDebit(boolean blockedForDebit) {
		this.blockedForDebit = blockedForDebit;
	}

	public boolean isBlockedForCredit() {
		return blockedForCredit;
	}

	public void setBlockedForCredit(boolean blockedForCredit) {
		this.blockedForCredit = blockedForCredit;
	}

	public boolean isUnavailable() {
		return unavailable;
	}

	public void setUnavailable(boolean unavailable) {
		this.unavailable = unavailable;
	}

	public List<String> getJogok() {
		return jogok;
	}

	/**
	 * Replaces the list outright. Passing null drops the empty default, so later getJogok callers
	 * get null instead of an empty list.
	 */
	public void setJogok(List<String> jogok) {
		this.jogok = jogok;
	}

	public List<BlockedAmountRecord> getBlockedAmountRecords() {
		return blockedAmountRecords;
	}

	public void setBlockedAmountRecords(List<BlockedAmountRecord> blockedAmountRecords) {
		this.blockedAmountRecords = blockedAmountRecords;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public String getBeneficiaryName() {
		return beneficiaryName;
	}

	public void setBeneficiaryName(String beneficiaryName) {
		this.beneficiaryName = beneficiaryName;
	}

	public String getBeneficiaryINN() {
		return beneficiaryINN;
	}

	public void setBeneficiaryINN(String beneficiaryINN) {
		this.beneficiaryINN = beneficiaryINN;
	}

	public String getBeneficiaryBIC() {
		return beneficiaryBIC;
	}

	public void setBeneficiaryBIC(String beneficiaryBIC) {
		this.beneficiaryBIC = beneficiaryBIC;
	}

	public String getBeneficiaryAcct() {
		return beneficiaryAcct;
	}

	public void setBeneficiaryAcct(String beneficiaryAcct) {
		this.beneficiaryAcct = beneficiaryAcct;
	}

	/**
	 * The value is kept in informationAccount.
	 */
	public void setInformationAccount(String informationAccount) {
		this.informationAccount = informationAccount;
	}

	public String getNarrative() {
		return narrative;
	}

	public void setNarrative(String narrative) {
		this.narrative = narrative;
	}
}
