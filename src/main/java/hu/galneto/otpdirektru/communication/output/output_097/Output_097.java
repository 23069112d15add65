package hu.galneto.otpdirektru.communication.output.output_097;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

/**
 * Output of the transaction query (097).
 */
public class Output_097 extends OutputAncestor {

    /**
     * Never null; Parser_097 adds the parsed records to it directly.
     */
    private List<TransactionItem> transactions = new ArrayList<TransactionItem>();
    /**
     * True when the query asked for a single transaction, identified by getTransactionId.
     */
    private boolean onlyOneTransaction = false;

    public List<TransactionItem> getTransactions() {
        return transactions;
    }

    public boolean isOnlyOneTransaction() {
        return onlyOneTransaction;
    }

    public void setOnlyOneTransaction(boolean onlyOneTransaction) {
        this.onlyOneTransaction = onlyOneTransaction;
    }
}
