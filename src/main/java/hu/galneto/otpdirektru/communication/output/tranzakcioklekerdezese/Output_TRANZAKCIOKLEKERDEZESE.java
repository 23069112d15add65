/*
 * Carries the records of a transaction query result; the list is created with the object and the
 * getter hands out that same list.
 */
package hu.galneto.otpdirektru.communication.output.tranzakcioklekerdezese;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.ArrayList;
import java.util.List;

public class Output_TRANZAKCIOKLEKERDEZESE extends OutputAncestor {

    List<Record_TRANZAKCIOKLEKERDEZESE> records = new ArrayList<Record_TRANZAKCIOKLEKERDEZESE>();

    public List<Record_TRANZAKCIOKLEKERDEZESE> getRecords() {
        return records;
    }
}
