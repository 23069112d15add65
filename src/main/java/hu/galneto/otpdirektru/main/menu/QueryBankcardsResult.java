package hu.galneto.otpdirektru.main.menu;

import hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;

import java.util.List;

/**
 * Result of a bank card query, taken from the OTPUGYFELKARTYALEKERDEZES answer. A null or failed
 * answer counts as unsuccessful and carries no cards.
 */
public class QueryBankcardsResult {

	private boolean success;
	private List<Record_OTPUGYFELKARTYALEKERDEZES> cards;

	public QueryBankcardsResult(Output_OTPUGYFELKARTYALEKERDEZES output) {
		this.success = output != null && !output.isError();
		if (success) {
			this.cards = output.getKartyak();
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public List<Record_OTPUGYFELKARTYALEKERDEZES> getCards() {
		return cards;
	}

}
