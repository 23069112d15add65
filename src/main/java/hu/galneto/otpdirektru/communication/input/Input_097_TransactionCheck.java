/*
 * Builds a transaction-list query over a date range, picks one of two fixed isTransactionType
 * values and can narrow the query to a single transaction ID. The constructor sets the two flags
 * that getParser later hands to Parser_097, so parsing depends on how the query was built. Neither
 * flag has a setter, so they cannot change after construction.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_097;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.Date;

public class Input_097_TransactionCheck extends InputAncestorWithMobilToken{
    public static final String MODIFYABLE_VALUE = "MUVELETVEGEZHETOUGYFELALTAL";

    public static final String HAZIBANKESINTERAKTIVSMS_VALUE = "HAZIBANKESINTERAKTIVSMS";
    public static final String START_DATE = "isStartDate";
    public static final String END_DATE = "isEndDate";
    public static final String TRANSACTION_TYPE = "isTransactionType";
    public static final String TRANSACTION_ID = "isTransactionID";

    /**
     * Input adat a tranzakciók lekérdezéséhez.
     * @param startDate keresési időszak kezdő dátuma
     * @param endDate keresési időszak záró dátuma
     * @param showModifiableRecords true esetén csak módosítható tételek jelennek meg,
     *  false esetén a hazibanki és interaktív sms tranzakciók.
     * @param transactionId ha meg van adva, csak ez az egy tranzakció kerül lekérdezésre
     */
    public Input_097_TransactionCheck(Date startDate, Date endDate, boolean showModifiableRecords, String transactionId) {
        // Dates are stored as strings made by DateUtil.inputLongDotDateFormat, and the getters
        // parse them back with the same helper.
        setStartDate(startDate);
        setEndDate(endDate);
        if(showModifiableRecords) {
            this.showModifiableRecords = true;
            setObject(TRANSACTION_TYPE, MODIFYABLE_VALUE);
        }
        else {
            setObject(TRANSACTION_TYPE, HAZIBANKESINTERAKTIVSMS_VALUE);
        }

        // A null or empty ID leaves onlyOneTransaction false and adds no isTransactionID key; any
        // other string, such as "12345", sets both.
        if(transactionId != null && !"".equals(transactionId)) {
            onlyOneTransaction = true;
            setObject(TRANSACTION_ID, transactionId);
        }

        // Runs after all setters, so this query ends with no isInitialAccount entry in map.
        map.remove("isInitialAccount");
    }


    @Override
    public String getTemplateName() {
        return "097";
    }

    public Date getStartDate() {
        return DateUtil.inputLongDotDateFormat(map.get(START_DATE));
    }

    public void setStartDate(Date startDate) {
        setObject(START_DATE, DateUtil.inputLongDotDateFormat(startDate));
    }

    public Date getEndDate() {
        return DateUtil.inputLongDotDateFormat(map.get(END_DATE));
    }

    public void setEndDate(Date endDate) {
        setObject(END_DATE, DateUtil.inputLongDotDateFormat(endDate));
    }

    /**
     * Field initializers run before the constructor body, so these false defaults do not overwrite
     * the assignments made in the constructor, even though they appear later in the file.
     */
    private boolean showModifiableRecords = false;
    private boolean onlyOneTransaction = false;

    @Override
    public ParserTemplate getParser(){
        return new Parser_097(showModifiableRecords, onlyOneTransaction);
    }
    @Override
    public String generateTestXml(){
        return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/097.xml"));
    }

}
