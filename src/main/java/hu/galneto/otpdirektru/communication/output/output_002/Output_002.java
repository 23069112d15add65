/*
 * Result of the history query: the parsed history entries, any blocked amounts, and a success flag
 * that the filler sets explicitly.
 */
package hu.galneto.otpdirektru.communication.output.output_002;

import hu.galneto.otpdirektru.communication.output.BlockedAmountRecord;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.List;

/**
 * Output of the history query (002). results is null when the answer held no resultset.
 */
public class Output_002 extends OutputAncestor {

    private List<History> results;
    /**
     * Null until set, independent of whether results is present.
     */
    private List<BlockedAmountRecord> blockedAmountRecords;
    /**
     * Starts false and changes only through setSuccess. An output that was never marked therefore
     * reads as failed, even when results were filled.
     */
    private boolean success = false;

    public List<History> getResults() {
        return results;
    }

    public void setResults(List<History> results) {
        this.results = results;
    }

    public List<BlockedAmountRecord> getBlockedAmountRecords() {
        return blockedAmountRecords;
    }

    public void setBlockedAmountRecords(List<BlockedAmountRecord> blockedAmountRecords) {
        this.blockedAmountRecords = blockedAmountRecords;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
