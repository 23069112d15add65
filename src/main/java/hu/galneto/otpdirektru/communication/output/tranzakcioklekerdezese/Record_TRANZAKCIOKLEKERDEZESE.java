package hu.galneto.otpdirektru.communication.output.tranzakcioklekerdezese;

import hu.galneto.otpdirektru.communication.output.output_097.TransactionItem;

import java.util.HashMap;
import java.util.Map;

/**
 * One transaction of the transaction query: a TransactionItem that also keeps every parameter of
 * the record under its raw name (its form fields, which drive isRepeatable, stay empty).
 */
public class Record_TRANZAKCIOKLEKERDEZESE extends TransactionItem {

    /**
     * Never null; the parser puts each parameter name and value into it directly.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public Map<String, String> getParams() {
        return params;
    }
}
