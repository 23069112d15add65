/*
 * Card actions that Record_OTPUGYFELKARTYALEKERDEZES.getButtons can offer for a card.
 */
package hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes;

public enum CardButtons {

	ACTIVATE, LIMIT_CHANGE, BLOCKING

}
