/*
 * One row of the standing-order list, filled by the parser and shown as is. assignmentId is the
 * field that tells rows apart, since several orders may share a target account and amount.
 */
package hu.galneto.otpdirektru.communication.output.futuretransfers;

import java.util.Date;

/**
 * One standing order of the 005SO list.
 */
public class Record_005SO {

    private String assignmentId;
    private String targetAccount;
    /**
     * Null until set, like every field here.
     */
    private Date nextDate;
    /**
     * Localized status text, derived by the parser from the last payment date.
     */
    private String status;
    /**
     * Boxed, so null means no amount was set. Its currency is the list's, kept in Output_005SO.
     */
    private Double amount;

    public String getAssignmentId() {
        return assignmentId;
    }

    public void setAssignmentId(String assignmentId) {
        this.assignmentId = assignmentId;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }

    public Date getNextDate() {
        return nextDate;
    }

    public void setNextDate(Date nextDate) {
        this.nextDate = nextDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
