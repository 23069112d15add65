package hu.galneto.otpdirektru.communication.output.tranzakcioklekerdezese;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One transaction of the transaction query. Unlike output_097.TransactionItem, whose form fields
 * drive isRepeatable, it keeps every parameter of the record under its raw name.
 */
public class Record_TRANZAKCIOKLEKERDEZESE {

    private String transactionId;
    private String transactionCode;
    private String initialAccount;
    private Date date;
    private String transactionName;
    /**
     * Localized state text.
     */
    private String transactionState;
    private Double sum;
    private String targetAccount;
    private String narration;
    /**
     * Never null; the parser puts each parameter name and value into it directly.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public Map<String, String> getParams() {
        return params;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        this.transactionCode = transactionCode;
    }

    public String getInitialAccount() {
        return initialAccount;
    }

    public void setInitialAccount(String initialAccount) {
        this.initialAccount = initialAccount;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public String getTransactionState() {
        return transactionState;
    }

    public void setTransactionState(String transactionState) {
        this.transactionState = transactionState;
    }

    public Double getSum() {
        return sum;
    }

    public void setSum(Double sum) {
        this.sum = sum;
    }

    public String getTargetAccount() {
        return targetAccount;
    }

    public void setTargetAccount(String targetAccount) {
        this.targetAccount = targetAccount;
    }

    public String getNarration() {
        return narration;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }
}
