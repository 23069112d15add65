/*
 * Result of an SMS confirmation call, adding a resend count and its own transactionID field to the
 * base result.
 */
package hu.galneto.otpdirektru.communication.output;

public class Output_CONFIRMSMSOPERATION extends OutputAncestor {

    /**
     * Ujrakuldesek szama
     */
    private int resendCounter;

    /**
     * tranzakcio azonosito
     */
    private String transactionID;

    public int getResendCounter() {
        return resendCounter;
    }

    public void setResendCounter(int resendCounter) {
        this.resendCounter = resendCounter;
    }

    public String getTransactionID() {
        return transactionID;
    }

    /**
     * transactionID is stored apart from the inherited transactionId, so setting one leaves the
     * other unchanged.
     */
    public void setTransactionID(String transactionID) {
        this.transactionID = transactionID;
    }
}
