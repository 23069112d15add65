/*
 * Carries the answer header of a standing-order list: the account number, its currency and the
 * records parsed for it. There is no setter for the records, so callers add to the list that
 * getRecords returns rather than replace it.
 */
package hu.galneto.otpdirektru.communication.output.futuretransfers;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

/**
 * Standing orders of one account (005SO).
 */
public class Output_005SO extends OutputAncestor {

    private String accountnumber;
    /**
     * Kept once for the whole list, because Record_005SO holds an amount without a currency of its
     * own.
     */
    private String currency;
    /**
     * Never null; Parser_005SO adds the parsed records to it directly.
     */
    private List<Record_005SO> records = new ArrayList<Record_005SO>();

    public String getAccountnumber() {
        return accountnumber;
    }

    public void setAccountnumber(String accountnumber) {
        this.accountnumber = accountnumber;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List<Record_005SO> getRecords() {
        return records;
    }
}
