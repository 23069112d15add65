/*
 * Holds the details of one standing order as a flat bean that is filled field by field and read
 * back as is. No setter checks or links values, so each field stays null until set and the two
 * dates are never compared with each other.
 */
package hu.galneto.otpdirektru.communication.output.futuretransfers;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.Date;

/**
 * Details of one standing order (006SO). Status, type, frequency and mode hold localized texts.
 */
public class Output_006SO extends OutputAncestor {

    /**
     * Both dates are null until set. A lastDate earlier than firstDate is stored without
     * complaint.
     */
    private Date firstDate;
    private Date lastDate;
    private String targetAccount;
    private String granteeName;
    /**
     * Boxed, so null means no amount was set, which a primitive 0 could not show.
     */
    private Double transferAmount;
    /**
     * Status, type, frequency and mode are stored as display text, not as codes, so code that
     * branches on them must match the localized wording.
     */
    private String status;
    private String transferType;
    private String transferFrequency;
    private String transferMode;
    /**
     * The narration is split over three separate fields, kept in order. Each one may be null on
     * its own, so joining them needs a null check per line.
     */
    private String narration1;
    private String narration2;
    private String narration3;

    public Date getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(Date firstDate) {
        this.firstDate = firstDate;
    }

    public Date getLastDate() {
        return lastDate;
    }

    public void setLastDate(Date lastDate) {
        this.lastDate = lastDate;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }

    public String getGranteeName() {
        return granteeName;
    }

    public void setGranteeName(String granteeName) {
        this.granteeName = granteeName;
    }

    public Double getTransferAmount() {
        return transferAmount;
    }

    public void setTransferAmount(Double transferAmount) {
        this.transferAmount = transferAmount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getTransferFrequency() {
        return transferFrequency;
    }

    public void setTransferFrequency(String transferFrequency) {
        this.transferFrequency = transferFrequency;
    }

    public String getTransferMode() {
        return transferMode;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public String getNarration1() {
        return narration1;
    }

    public void setNarration1(String narration1) {
        this.narration1 = narration1;
    }

    public String getNarration2() {
        return narration2;
    }

    public void setNarration2(String narration2) {
        this.narration2 = narration2;
    }

    public String getNarration3() {
        return narration3;
    }

    public void setNarration3(String narration3) {
        this.narration3 = narration3;
    }
}
