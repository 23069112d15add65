package hu.galneto.otpdirektru.communication.output.output_002;

/**
 * Card history entry; adds the fee (fee_amount) and the total amount (total_txn_amount).
 */
public class CardHistory extends History {

	private Double feeAmount;
	private Double totalAmount;

	public Double getFeeAmount() {
		return feeAmount;
	}

	public void setFeeAmount(Double feeAmount) {
		this.feeAmount = feeAmount;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}
}
