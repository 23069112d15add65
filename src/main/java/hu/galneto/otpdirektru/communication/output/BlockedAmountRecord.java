/*
 * Plain bean for one blocked amount. Every field stays null until set, and nothing checks that the
 * amount, date and description are filled together.
 */
package hu.galneto.otpdirektru.communication.output;

import java.util.Date;

/**
 * One entry of a blockedAmountRecords list (BlockedAmount, BlockedDate, BlockDescription).
 */
public class BlockedAmountRecord {

	/**
	 * Boxed, so null means no amount was set, as distinct from a blocked amount of 0.
	 */
	private Double amount;
	private Date date;
	private String description;

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
