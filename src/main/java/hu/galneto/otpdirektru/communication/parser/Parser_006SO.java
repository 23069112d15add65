/*
 * Fills one Output_006SO from the elements inside a resultset of an XML answer and logs every
 * closing element with its text. Status, type and payment mode are stored as messages looked up by
 * appending the raw value to a fixed key prefix, and frequency uses the language instance's
 * two-part lookup. Dates and the amount are converted; the narration fields are kept as text.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.futuretransfers.Output_006SO;
import hu.galneto.otpdirektru.util.EQLLogger;

import org.xml.sax.Attributes;

public class Parser_006SO extends ParserTemplate
{
    /**
     * Replaced by parseData before each parse; the end callback writes straight into it.
     */
    private Output_006SO output = null;
    
    private boolean inResultSet = false;
    
    @Override
    protected void didStartElement( String elementName, Attributes attributes )
    {
        if ( "resultset".equals(elementName) ) inResultSet = true;
    }

    @Override
    protected void didEndElement( String elementName )
    {
        if ( inResultSet )
        {
            if ( "resultset".equals(elementName) ) inResultSet = false; else
            {
                // Logs every element closed inside the resultset, whether or not it is one of the
                // fields below or has a valid value.
                EQLLogger.log("      " + elementName + " :   " + currentProperty);
              if ( "utolso_fizetes".equals(elementName) && isCurrentPropertyValid() ) output.setLastDate(dateFromCP());
              if ( "elso_fizetes".equals(elementName) && isCurrentPropertyValid() ) output.setFirstDate(dateFromCP());
              if ( "celszamla".equals(elementName) && isCurrentPropertyValid() ) output.setTargetAccount(currentProperty);
              if ( "kedvezmenyezett".equals(elementName) && isCurrentPropertyValid() ) output.setGranteeName(currentProperty);
              if ( "osszeg".equals(elementName) && isCurrentPropertyValid() ) output.setTransferAmount(doubleFromCP());
              // For a status value X the key looked up is jsp.megbizas.statusz_rovid.X; type and
              // payment mode follow the same prefix-plus-value pattern.
              if ( "megbizas_statusza".equals(elementName) && isCurrentPropertyValid() ) output.setStatus(getMessage("jsp.megbizas.statusz_rovid."+currentProperty));
              if ( "megbizas_tipusa".equals(elementName) && isCurrentPropertyValid() ) output.setTransferType(getMessage("jsp.allandomegbizas.tipus."+currentProperty));
              // Here the prefix and a dot-prefixed value are passed as two arguments instead of
              // one joined key.
              if ( "fizetesi_gyakorisag".equals(elementName) && isCurrentPropertyValid() ) 
                  output.setTransferFrequency(OTPCommunicationFactory.languageInstance().getMessage("mw.ek.gyakorisag.", "."+currentProperty));
              if ( "fizetesi_mod".equals(elementName) && isCurrentPropertyValid() ) output.setTransferMode(getMessage("jsp.allandomegbizas.fizmod."+currentProperty));
              if ( "kozlemeny1".equals(elementName) && isCurrentPropertyValid() ) output.setNarration1(currentProperty);
              if ( "kozlemeny2".equals(elementName) && isCurrentPropertyValid() ) output.setNarration2(currentProperty);
              if ( "kozlemeny3".equals(elementName) && isCurrentPropertyValid() ) output.setNarration3(currentProperty);
            }
        }
    }
    
    @Override
    public Output_006SO parseData( String realAnswer )
    {
        output = new Output_006SO();
        this.innerParse(realAnswer);
        addErrorMessagesToValueObject(output);
        return output;
    }
}
