/*
 * Collects Record_007 entries from the record elements inside a resultset into the output's
 * lekotesek list, filling each from its child elements. A record is kept only if its tokeosszeg
 * ended up non-null, so entries without a valid amount are dropped.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.output_007.Output_007;
import hu.galneto.otpdirektru.communication.output.output_007.Record_007;

import org.xml.sax.Attributes;

public class Parser_007 extends ParserTemplate
{
    /**
     * Open record between the record start and end tags; elements outside a record are ignored.
     */
    Record_007 record = null;
    Output_007 output = null;
    boolean inResultSet = false;
   
    @Override
    protected void didStartElement( String elementName, Attributes attributes )
    {
        if ( "resultset".equals(elementName) ) inResultSet = true;
        if ( inResultSet && "record".equals(elementName) ) record = new Record_007();
    }

    @Override
    protected void didEndElement( String elementName )
    {
        if ( inResultSet )
        {
            if ( "resultset".equals(elementName) ) inResultSet = false; else
            if ( record != null )
            {
                if ( "record".equals(elementName) ) 
                {
                    // Checking on close means the record is judged after all its fields were
                    // applied; the null assignment discards it either way.
                    if (record.getTokeosszeg() != null)
                        output.getLekotesek().add(record);
                    record = null;
                }
                else
                {
                    if ( "szamlaszam".equals(elementName) && isCurrentPropertyValid() ) record.setSzamlaszam(currentProperty);
                    
                    if ( "szerzodes_azonosito".equals(elementName) && isCurrentPropertyValid() ) record.setSzerzodes_azonosito(currentProperty);

                    // tokeosszeg is the only numeric field and the one that decides whether the
                    // record is kept.
                    if ( "tokeosszeg".equals(elementName) && isCurrentPropertyValid() ) record.setTokeosszeg(doubleFromCP());
                    
                    if ( "kezdeti_datum".equals(elementName) && isCurrentPropertyValid() ) record.setKezdeti_datum(dateFromCP());
                    
                    if ( "lejarati_datum".equals(elementName) && isCurrentPropertyValid() ) record.setLejarati_datum(dateFromCP());
                                                           
                    if ( "statusz".equals(elementName) && isCurrentPropertyValid() ) record.setStatusz(currentProperty);
                }
            }
        }
    }

    @Override
    public Output_007 parseData( String realAnswer )
    {
        // Created before innerParse since closing record tags add to its list.
        output = new Output_007();
        this.innerParse(realAnswer);
        addErrorMessagesToValueObject(output);
        return output;
    }
}
