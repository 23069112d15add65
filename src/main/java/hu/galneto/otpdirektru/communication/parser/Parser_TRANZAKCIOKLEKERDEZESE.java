/*
 * Reads a transaction-list answer into an output object, building one record per record element.
 * Each record is created at its start tag, filled by didEndElement from the text of its child
 * elements, and added to the output when it closes. Transaction parameters arrive as name and
 * value element pairs. These are buffered in fields and combined when their enclosing parameter
 * element ends, and some parameter names also fill narration, sum and target account. The
 * constructor selects one of two sets of tag names before parsing.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.tranzakcioklekerdezese.Output_TRANZAKCIOKLEKERDEZESE;
import hu.galneto.otpdirektru.communication.output.tranzakcioklekerdezese.Record_TRANZAKCIOKLEKERDEZESE;

import org.xml.sax.Attributes;

public class Parser_TRANZAKCIOKLEKERDEZESE extends ParserTemplate {

    /**
     * Tag names of the 097 format; they are not final so that the constructor can swap in the
     * other format's names.
     */
    private String PARAMNAME = "parameternev", PARAMVALUE = "parameterertek", PARAM = "param",
            TRANSACTIONID = "tranzakcioazonosito", INITIALACCOUNT = "inditoszamla", DATE = "idopont",
            TRANSACTIONNAME = "funkciokod", TRANSACTIONSTATE = "hibakod", SUM = "osszeg", TARGETACCOUNT = "celszamla",
            NARRATION1 = "kozlemeny", NARRATION2 = "megjegyzes";

    private Output_TRANZAKCIOKLEKERDEZESE output = null;
    private Record_TRANZAKCIOKLEKERDEZESE record = null;
    /**
     * Hold the current parameter's name and value between their own end tags and the end of the
     * parameter element.
     */
    private String parametername = null, parametervalue = null;

    public Parser_TRANZAKCIOKLEKERDEZESE(boolean is097) {
        // For the non-097 format, parameter tags are parameter, nev and ertek, and the state code
        // comes from kod instead of hibakod.
        if (!is097) {
            PARAMNAME = "nev";
            PARAMVALUE = "ertek";
            PARAM = "parameter";
            TRANSACTIONSTATE = "kod";
        }
    }

    @Override
    protected void didStartElement(String name, Attributes attributes) {
        if ("record".equals(name)) {
            record = new Record_TRANZAKCIOKLEKERDEZESE();
        }
    }

    @Override
    protected void didEndElement(String name) {
        // End tags outside a record are ignored.
        if (record != null) {
            if ("record".equals(name)) {
                output.getRecords().add(record);
                record = null;
            }
            else {
                if (TRANSACTIONID.equals(name) && isCurrentPropertyValid()) {
                    record.setTransactionId(currentProperty);
                }
                if (INITIALACCOUNT.equals(name) && isCurrentPropertyValid()) {
                    record.setInitialAccount(currentProperty);
                }
                if (DATE.equals(name) && isCurrentPropertyValid()) {
                    record.setDate(longDateFromCP());
                }
                if (TRANSACTIONNAME.equals(name) && isCurrentPropertyValid()) {
                    record.setTransactionCode(currentProperty);
                    record.setTransactionName(getMessage("mw.funkcio." + currentProperty));
                }
                // The state code is mapped to a message key. For example, UJRAPARKOLAS gives
                // jsp.tranzakcioallapot.PARKOLAS, and an unlisted code X1 gives
                // jsp.tranzakcioallapot.HIBAKOD.X1.
                if (TRANSACTIONSTATE.equals(name) && isCurrentPropertyValid()) {
                    String uzenetKod = currentProperty;
                    String allapot;
                    if ("SIKER".equals(uzenetKod)) {
                        allapot = "SIKER";
                    }
                    else if ("PARKOLAS".equals(uzenetKod)) {
                        allapot = "PARKOLAS";
                    }
                    else if ("UJRAPARKOLAS".equals(uzenetKod)) {
                        allapot = "PARKOLAS";
                    }
                    else if ("VISSZAUTASITOTTTRANZAKCIO".equals(uzenetKod)) {
                        allapot = "VISSZAUTASITAS";
                    }
                    else if ("GWBDUPLATRANZAKCIOKULCS".equals(uzenetKod)) {
                        allapot = "GWBBIZONYTALAN";
                    }
                    else if ("LEJARTTRANZAKCIO".equals(uzenetKod)) {
                        allapot = "ALAIRASIDOTULLEPES";
                    }
                    else if ("JOVAHAGYASSZUKSEGES".equals(uzenetKod)) {
                        allapot = "TRANZAKCIOJOVAHAGYASKERES";
                    }
                    else {
                        allapot = "HIBAKOD." + uzenetKod;
                    }
                    allapot = "jsp.tranzakcioallapot." + allapot;
                    record.setTransactionState(getMessage(allapot));
                    // When getMessage hands back the key unchanged, the generic HIBA message is
                    // used instead.
                    if (record.getTransactionState().equals(allapot)) {
                        record.setTransactionState(getMessage("jsp.tranzakcioallapot.HIBA"));
                    }
                }
                else {
                    // Parameter handling sits in the else of the state check, so it runs for every
                    // other end tag inside a record.
                    if (PARAMNAME.equals(name) && isCurrentPropertyValid()) {
                        parametername = currentProperty;
                    }
                    if (PARAMVALUE.equals(name) && isCurrentPropertyValid()) {
                        parametervalue = currentProperty;
                    }
                    // A parameter element that closes without a buffered name is not stored.
                    if (PARAM.equals(name) && parametername != null) {
                        record.getParams().put(parametername, parametervalue);

                        // contains matches substrings, so any parameter name including kozlemeny
                        // or megjegyzes adds to the narration; for example, values A then B give
                        // "A B".
                        if ((parametername.contains(NARRATION1) || parametername.contains(NARRATION2))
                                && parametervalue != null) {
                            if (record.getNarration() == null) {

                                record.setNarration(parametervalue);
                            }
                            else {
                                record.setNarration(record.getNarration() + " " + parametervalue);
                            }
                        }
                        // Empty sum values are skipped, so the record's sum is not set from an
                        // empty string.
                        if (parametername.contains(SUM) && parametervalue != null && parametervalue.length() > 0) {
                            record.setSum(doubleFromString(parametervalue));
                        }
                        if (parametername.equals(TARGETACCOUNT)) {
                            record.setTargetAccount(parametervalue);
                        }
                        // Reset so that the next parameter starts with no name or value.
                        parametername = null;
                        parametervalue = null;
                    }
                }
            }
        }
    }

    @Override
    public Output_TRANZAKCIOKLEKERDEZESE parseData(String realAnswer) {
        output = new Output_TRANZAKCIOKLEKERDEZESE();
        // No exception is caught here; any exception thrown by innerParse reaches the caller.
        innerParse(realAnswer);
        addErrorMessagesToValueObject(output);
        return output;
    }

}
