/*
 * Account links offered for an account: domestic forint transfer and account history.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

public enum AccountLinks {

	DOMESTIC_FORINT_TRANSFER, ACCOUNT_HISTORY

}
