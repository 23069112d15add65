/*
 * Builds an Output_005SO from an XML answer. Each record inside a resultset becomes a Record_005SO
 * appended to the output's record list, while elements between records set the output's account
 * number and currency. A record exists only between its start and end tags, and whether one is
 * open decides if a closing element belongs to it or to the output.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.futuretransfers.Output_005SO;
import hu.galneto.otpdirektru.communication.output.futuretransfers.Record_005SO;

import java.util.Date;

import org.xml.sax.Attributes;

public class Parser_005SO extends ParserTemplate
{
    /**
     * Open record; null means closing elements are read as output-level fields.
     */
    Record_005SO record = null;
    Output_005SO output = null;
    boolean inResultSet = false;
   
    @Override
    protected void didStartElement( String elementName, Attributes attributes )
    {
        if ( "resultset".equals(elementName) ) inResultSet = true;
        // Records outside a resultset are ignored because no object is created for them.
        if ( inResultSet && "record".equals(elementName) ) record = new Record_005SO();
    }

    @Override
    protected void didEndElement( String elementName )
    {
        if ( inResultSet )
        {
            // The resultset end is checked first so it is never treated as a record or output
            // field.
            if ( "resultset".equals(elementName) ) inResultSet = false; else
            if ( record != null )
            {
                if ( "record".equals(elementName) ) 
                {
                    output.getRecords().add(record);
                    record = null;
                }
                else
                {
                    if ( "megbizas_szama".equals(elementName) && isCurrentPropertyValid() ) record.setAssignmentId(currentProperty);
                    
                    if ( "celszamla".equals(elementName) && isCurrentPropertyValid() ) record.setTargetAccount(currentProperty);

                    if ( "celszamla".equals(elementName) && isCurrentPropertyValid() ) record.setTargetAccount(currentProperty);
                    
                    if ( "kovetkezo_fizetes".equals(elementName) && isCurrentPropertyValid() ) record.setNextDate(dateFromCP());
                    
                    // The date itself is not stored. It only selects one of two status message
                    // keys: the first when dateFromCP yields null, the second otherwise.
                    if ( "legutobbi_fizetes".equals(elementName) && isCurrentPropertyValid() )
                    {
                        Date d = dateFromCP();
                        if ( d == null ) 
                             record.setStatus(getMessage("jsp.megbizas.statusz_rovid.NINCS VÉGREHAJTVA"));
                        else
                             record.setStatus(getMessage("jsp.megbizas.statusz_rovid.AKTÍV"));                            
                    }
                    
                    if ( "osszeg".equals(elementName) && isCurrentPropertyValid() ) record.setAmount(doubleFromCP());
                }
            }
            else
            {
                if ( "szamlaszam".equals(elementName) && isCurrentPropertyValid() ) output.setAccountnumber(currentProperty);
                if ( "devizanem".equals(elementName) && isCurrentPropertyValid() ) output.setCurrency(currentProperty);
            }
        }
    }

    @Override
    public Output_005SO parseData( String realAnswer )
    {
        // Set before innerParse because the end callback adds records and fields to it.
        output = new Output_005SO();
        this.innerParse(realAnswer);
        addErrorMessagesToValueObject(output);
        return output;
    }
}
