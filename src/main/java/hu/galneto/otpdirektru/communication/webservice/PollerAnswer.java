package hu.galneto.otpdirektru.communication.webservice;

/**
 * The decoded answer of a polled web service call and the transaction id it was polled under.
 */
public class PollerAnswer {

	private String answerStr;
	private String transactionId;

	public String getAnswerStr() {
		return answerStr;
	}

	public void setAnswerStr(String answerStr) {
		this.answerStr = answerStr;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

}
