/*
 * Base result object for a communication call. It holds OutputMessage entries, a transaction id,
 * an approval-needed flag and the input that produced the result. Messages are appended in order
 * through addMessage, and isError, getErrorMessageFull and getMessages all read that same list.
 */
package hu.galneto.otpdirektru.communication.output;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestor;

import java.util.ArrayList;
import java.util.List;

public class OutputAncestor {

    InputAncestor input;

    List<OutputMessage> messages;
    String transactionId;

    /**
     * Konstruktor
     */
    public OutputAncestor() {

        messages = new ArrayList<OutputMessage>();
    }

    /**
     * Stops at the first message with ERROR severity and returns true; an empty list gives false.
     */
    public boolean isError() {

        boolean error = false;
        for (OutputMessage om : messages) {
            if (om.getType() == hu.galneto.otpdirektru.communication.output.OutputMessage.Severity.ERROR) {
                error = true;
                break;
            }
        }
        return error;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void addMessage(OutputMessage om) {

        messages.add(om);
    }

    /**
     * Returns the live list, so entries a caller adds here are also seen by isError and
     * getErrorMessageFull.
     */
    public List<OutputMessage> getMessages() {

        return messages;
    }

    boolean jovahagyasszukseges;

    public boolean isJovahagyasszukseges() {
        return jovahagyasszukseges;
    }

    public void setJovahagyasszukseges(boolean jovahagyasszukseges) {
        this.jovahagyasszukseges = jovahagyasszukseges;
    }

    /**
     * Joins every message text, whatever its severity, with newlines: messages "a" and "b" give
     * "a\nb". With no messages it returns null, not an empty string.
     */
    public String getErrorMessageFull() {

        String s = null;
        for (OutputMessage msg : messages) {
            if (s == null) {
                s = msg.getMessage();
            } else {
                s += "\n" + msg.getMessage();
            }
        }
        return s;
    }

    public void setInput(InputAncestor inputAncestor) {

        input = inputAncestor;

    }

    public InputAncestor getInput() {
        return input;
    }

}
