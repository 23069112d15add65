/*
 * Copies the fields of a single resultset in an XML answer into one Output_004, one setter per
 * element name. didStartElement only notes that a resultset has begun. didEndElement then maps
 * each closing element's valid current property into the output, and parseData starts from a fresh
 * Output_004, runs the parse and attaches error messages.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.Output_004;

import org.xml.sax.Attributes;

public class Parser_004 extends ParserTemplate
{
    /**
     * Set at the first resultset start and never cleared, so every matching element after that
     * point is copied, even past the resultset end.
     */
    boolean inResultSet = false;
    /**
     * Replaced in parseData before each parse, so the callbacks write to the object being
     * returned.
     */
    Output_004 output = new Output_004();
    
    @Override
    protected void didStartElement( String elementName, Attributes attributes )
    {
        if ( "resultset".equals(elementName) ) inResultSet = true;
    }

    @Override
    protected void didEndElement( String elementName )
    {
        // Elements are matched independently, so when an element repeats the last valid value
        // wins. Only toke_osszege and kamatlab go through doubleFromCP and the two date fields
        // through dateFromCP; every other field stores the property text as is.
        if( inResultSet )
        {
            if ( "elhatarolt_kamat".equals(elementName) && isCurrentPropertyValid() ) 
              output.setElhatarolt_kamat(currentProperty);
            if ( "szerzodes_azonosito_out".equals(elementName) && isCurrentPropertyValid() ) 
                output.setSzerzodes_azonosito_out(currentProperty);
            
            if ( "forrasszamla".equals(elementName) && isCurrentPropertyValid() ) 
                output.setForrasszamla(currentProperty);
            if ( "konstrukcio_kod".equals(elementName) && isCurrentPropertyValid() ) 
                output.setKonstrukcio_kod(currentProperty);
            if ( "konstrukcio_megnevezese".equals(elementName) && isCurrentPropertyValid() ) 
                output.setKonstrukcio_megnevezese(currentProperty);
            if ( "celszamla".equals(elementName) && isCurrentPropertyValid() ) 
                output.setCelszamla(currentProperty);
            if ( "toke_osszege".equals(elementName) && isCurrentPropertyValid() ) 
                output.setToke_osszege(doubleFromCP());
            if ( "devizanem".equals(elementName) && isCurrentPropertyValid() ) 
                output.setDevizanem(currentProperty);
            if ( "kamatlab".equals(elementName) && isCurrentPropertyValid() ) 
                output.setKamatlab(doubleFromCP());
            if ( "futamido".equals(elementName) && isCurrentPropertyValid() ) 
                output.setFutamido(currentProperty);
            if ( "kezdeti_datum".equals(elementName) && isCurrentPropertyValid() ) 
                output.setKezdeti_datum(dateFromCP());
            if ( "lejarati_datum".equals(elementName) && isCurrentPropertyValid() ) 
                output.setLejarati_datum(dateFromCP());
            if ( "statusz".equals(elementName) && isCurrentPropertyValid() ) 
                output.setStatusz(currentProperty);
            if ( "elszamolasi_gyakorisag".equals(elementName) && isCurrentPropertyValid() ) 
                output.setElszamolasi_gyakorisag(currentProperty);
            if ( "kamatperiodusok_szama".equals(elementName) && isCurrentPropertyValid() ) 
                output.setKamatperiodusok_szama(currentProperty);
            if ( "aktualis_kamatperiodus".equals(elementName) && isCurrentPropertyValid() ) 
                output.setAktualis_kamatperiodus(currentProperty);
            if ( "kamattokesites".equals(elementName) && isCurrentPropertyValid() ) 
                output.setKamattokesites(currentProperty);
            if ( "visszavezetve".equals(elementName) && isCurrentPropertyValid() )
                output.setVisszavezetve(currentProperty);
        }
    }

    @Override
    public Output_004 parseData( String realAnswer )
    {
        // A new object per call, created before innerParse because didEndElement writes into it.
        output = new Output_004();
        this.innerParse(realAnswer);
        addErrorMessagesToValueObject(output);
        return output;
    }
}
