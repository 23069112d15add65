package hu.galneto.otpdirektru.communication.output.output_002;

import java.util.Date;

/**
 * Common part of a history entry (init_date, exec_date, txn_amount, txn_currency,
 * txn_description). Equality is identity, which removeAll in QueryHistoryTask relies on.
 */
public class History {

	private Date initDate;
	private Date execDate;
	/**
	 * Signed: negative for debits, positive for credits.
	 */
	private Double amount;
	private String currency;
	private String description;

	/**
	 * Simple name of the runtime class, e.g. "AccountHistory". The subclasses' own className
	 * fields only hide each other, so the name is taken from the class itself.
	 */
	public String getClassName() {
		return getClass().getSimpleName();
	}

	public Date getInitDate() {
		return initDate;
	}

	public void setInitDate(Date initDate) {
		this.initDate = initDate;
	}

	public Date getExecDate() {
		return execDate;
	}

	public void setExecDate(Date execDate) {
		this.execDate = execDate;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The answer carries no separate currency for the total amount, so this is the transaction
	 * currency.
	 */
	public String getTotalAmountCurrency() {
		return currency;
	}
}
