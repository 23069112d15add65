/*
 * Turns an XML answer into an Output_002 holding one mixed list of account, card and deposit
 * history entries, a list of blocked amounts and a success flag. The start callback opens a
 * container or entry and picks its type. The end callback fills the open entry from the current
 * property text and appends it when its tag closes. parseData runs the parse and copies the
 * accumulated fields into the result.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.BlockedAmountRecord;
import hu.galneto.otpdirektru.communication.output.output_002.AccountHistory;
import hu.galneto.otpdirektru.communication.output.output_002.CardHistory;
import hu.galneto.otpdirektru.communication.output.output_002.DepositHistory;
import hu.galneto.otpdirektru.communication.output.output_002.History;
import hu.galneto.otpdirektru.communication.output.output_002.Output_002;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_002 extends ParserTemplate
{
    /**
     * Shared by all three resultset kinds and created only once, so entries keep document order: a
     * resultset with two record entries followed by a cardResultset with one cardRecord gives
     * AccountHistory, AccountHistory, CardHistory. It stays null if no resultset tag appears.
     */
    private List<History> histories; 
    private Output_002 output = null;
    /**
     * Entry being filled between its start and end tags; its subclass decides which cast in
     * didEndElement applies.
     */
    private History history = null;
    
    /**
     * Container flags say which resultset is open; entry flags say which entry kind is open and
     * select the type-specific branch.
     */
    private boolean isResultset = false,
                    isCardResultset = false,
                    isDepositResultset = false, 
                    
                    isRecord = false,
                    isCardRecord = false,
                    isDepositRecord = false;

    /**
     * True between the start and end of blockedAmountRecords; only then does a Record tag start a
     * blocked amount.
     */
    private boolean isBlockedAmountRecords = false;                  
                    
    /**
     * Set when a message element outside any resultset closes with the text SIKER; nothing here
     * sets it back to false.
     */
    private boolean success=false;
    
    /**
     * Replaced by a new empty list at every blockedAmountRecords start tag; null if that tag never
     * appears.
     */
    private List<BlockedAmountRecord> blockedAmountRecords=null;
    private BlockedAmountRecord blockedAmountRecord=null;

    @Override
    protected void didStartElement(String elementName, Attributes attributes )
    {
        if ( "resultset".equals(elementName) )
        {
            isResultset = true;
            if (histories == null)
            {
                histories = new ArrayList<History>();
            }
        }
        else
        if ( "cardResultset".equals(elementName) )
        {
            isCardResultset = true;
            if (histories == null)
            {
                histories = new ArrayList<History>();
            }
        }
        else
        if ( "depositResultset".equals(elementName) )
        {
            isDepositResultset = true;
            if (histories == null)
            {
                histories = new ArrayList<History>();
            }
        }

        if ("record".equals(elementName))
        {
            isRecord = true;
            history = new AccountHistory();
        }
        else
        if ("cardRecord".equals(elementName))
        {
            isCardRecord = true;
            history = new CardHistory();
        }
        else
        if ("depositRecord".equals(elementName))
        {
            isDepositRecord = true;
            history = new DepositHistory();
        }
        
        if ("blockedAmountRecords".equals(elementName))
        {
            blockedAmountRecords = new ArrayList<BlockedAmountRecord>();
            isBlockedAmountRecords = true;
        }
        
        // Capitalised Record is a different element from record and only counts inside
        // blockedAmountRecords.
        if ( isBlockedAmountRecords && "Record".equals(elementName))
            blockedAmountRecord = new BlockedAmountRecord();
    }

    /**
     * Outside every resultset the only element handled is message. Inside one, fields go to the
     * open entry, blocked-amount fields are passed on, and closing tags finish entries and
     * containers.
     */
    @Override
    protected void didEndElement( String elementName )
    {
        if ( isResultset || isCardResultset || isDepositResultset ) 
        {
            // These five fields exist on every History subclass, so they are set without checking
            // the entry kind.
            if ("init_date".equals(elementName) && isCurrentPropertyValid() )
                history.setInitDate(longDateFromCP_dateVersion());
            
            if ("exec_date".equals(elementName) && isCurrentPropertyValid() )
                history.setExecDate(longDateFromCP_dateVersion());
            
            if ("txn_amount".equals(elementName) && isCurrentPropertyValid() )
                history.setAmount(doubleFromCP());
            
            if ("txn_currency".equals(elementName) && isCurrentPropertyValid() )
                history.setCurrency(currentProperty);
            
            if ("txn_description".equals(elementName) && isCurrentPropertyValid() )
                history.setDescription(currentProperty);
            
            
            
            // Only one branch runs, checked in the order record, card, deposit; each cast matches
            // the type created in didStartElement for the same flag.
            if ( isRecord )
            {
                if ("other_side_name".equals(elementName) && isCurrentPropertyValid() )
                    ((AccountHistory)history).setOthersideName(currentProperty);
                
                if ("other_side_account".equals(elementName) && isCurrentPropertyValid() )
                    ((AccountHistory)history).setOthersideAccount(currentProperty);
            }
            else
            if ( isCardRecord )
            {
                if ("fee_amount".equals(elementName) && isCurrentPropertyValid() )
                    ((CardHistory)history).setFeeAmount(doubleFromCP());
                
                if ("total_txn_amount".equals(elementName) && isCurrentPropertyValid() )
                    ((CardHistory)history).setTotalAmount(doubleFromCP());
            }
            else
            if ( isDepositRecord )
            {
                if ("other_side_name".equals(elementName) && isCurrentPropertyValid() )
                    ((DepositHistory)history).setOthersideName(currentProperty);
                
                if ("other_side_account".equals(elementName) && isCurrentPropertyValid() )
                    ((DepositHistory)history).setOthersideAccount(currentProperty);
                
                if ("booked_balance".equals(elementName) && isCurrentPropertyValid() )
                    ((DepositHistory)history).setBookedBalance(doubleFromCP());
            }
            
            // Blocked amounts are reached only from here, so they are collected only while a
            // resultset flag is set.
            parseBlockedAmountRecord(elementName);

            if ("record".equals(elementName))
            {
                isRecord = false;
                histories.add(history);
                history = null;
            }
            else
            if ("cardRecord".equals(elementName))
            {
                isCardRecord = false;
                histories.add(history);
                history = null;
            }
            else
            if ("depositRecord".equals(elementName))
            {
                isDepositRecord = false;
                histories.add(history);
                history = null;
            }
            
            if ( "resultset".equals(elementName) )
                isResultset = false;
            else if ( "cardResultset".equals(elementName) )
                isCardResultset = false;
            else if ( "depositResultset".equals(elementName) )
                isDepositResultset = false;
        }
        else
            if ( "message".equals(elementName) && "SIKER".equals(currentProperty) )
                success=true;
    }
    

    /**
     * Fills the open blocked amount while blockedAmountRecord is non-null, that is between a
     * Record start and end inside blockedAmountRecords, and adds it to the list when that Record
     * closes.
     */
    private void parseBlockedAmountRecord( String elementName ) 
    {
        if (blockedAmountRecord != null)
        {
            if ("BlockedAmount".equals(elementName) && isCurrentPropertyValid() )
                blockedAmountRecord.setAmount(doubleFromCP());
            
            if ("BlockedDate".equals(elementName) && isCurrentPropertyValid() )
                blockedAmountRecord.setDate(dateFromCP());
            
            if ("BlockDescription".equals(elementName) && isCurrentPropertyValid() )
                blockedAmountRecord.setDescription(currentProperty);
            
            if (isBlockedAmountRecords && "Record".equals(elementName))
            {
                blockedAmountRecords.add(blockedAmountRecord);
                blockedAmountRecord = null;
            }
        }
        // Checked outside the null test so the flag clears even when no Record is open.
        if ("blockedAmountRecords".equals(elementName))
            isBlockedAmountRecords = false;
    }

    /**
     * A new Output_002 is built on each call, but the lists and flag are read from this parser's
     * fields after innerParse has run the callbacks.
     */
    @Override
    public Output_002 parseData( String realAnswer )
    {
        output = new Output_002();
        this.innerParse(realAnswer);
        output.setResults(histories);
        output.setBlockedAmountRecords(blockedAmountRecords);
        output.setSuccess(success);
        addErrorMessagesToValueObject(output);
        return output;
    }
}
