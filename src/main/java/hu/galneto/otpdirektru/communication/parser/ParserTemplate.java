/*
 * Base SAX handler that parses an XML answer string and turns its status codes into translated
 * messages on an output object. innerParse feeds the text to a SAX reader with this object as its
 * content handler. startElement and endElement track the nesting depth and gather each element's
 * text in currentProperty. They also collect message texts under a second-level messagelist and
 * info texts under a second-level infolist. Subclasses read element data through the
 * didStartElement and didEndElement hooks. addErrorMessagesToValueObject then maps the collected
 * codes to INFO or ERROR messages, so innerParse must run first, as parseData does.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.util.EQLLogger;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ParserTemplate extends DefaultHandler {

    /**
     * Key looked up when a code is not a success code and has no 'mw.' translation, and when
     * parsing throws.
     */
    private static final String DEFAULT_ERROR_MESSAGE_KEY = "jsp.staticinfo.RESULT_FAILED";

    private static final String PASSWORD_CHANGE_NEEDED = "TITKOSADATVALTOZTATASKOTELEZO";

    /**
     * A collected code equal, case-sensitively, to one of these becomes an INFO message instead of
     * an ERROR.
     */
    public static final String[] sikeresmsgs={"SIKER","SIKERESBEJELENTKEZES","PARKOLAS", "ALAIRASSZUKSEGES", "jsp.staticinfo.RESULT_SUCCESS", "PARKING_AFTERFSPAYMENT"};

	/**
	 * Reset to null at every element start and end, so at an element's end it holds only the text
	 * after its last child tag.
	 */
	protected String currentProperty = null;
	/**
	 * Nesting level of the element being processed: 1 for the root, 2 for its children.
	 */
	protected int depth = 0;
    
    /**
     * Holds Strings collected from the XML, plus an OutputMessage when parsing fails.
     */
    protected List<Object> errorMessages = null;
    protected List<Object> infoMessages = null;
	private boolean inMessagelist = false;
	private boolean inInfolist = false;
    
    /**
     * When true, infolist entries are also turned into INFO messages on the output.
     */
    protected boolean showInfoMsgsToo = false;
    
	@Override
	public void startDocument() throws SAXException {
		// Fresh lists per document, so reusing the handler for another parse does not carry over
		// earlier messages.
		errorMessages = new ArrayList<Object>();
        infoMessages = new ArrayList<Object>();
		inMessagelist = false;
		inInfolist = false;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		depth++;
		if( qName != null ) localName = qName;
		currentProperty = null;

		didStartElement(localName, attributes );
		// Only a messagelist or infolist directly under the root switches collection on; deeper
		// elements with these names are ignored.
		if( depth == 2 && "messagelist".equalsIgnoreCase(localName))
			inMessagelist = true;
		if( depth == 2 && "infolist".equalsIgnoreCase(localName))
			inInfolist = true;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if( qName != null ) localName = qName;

		// Only non-empty text is recorded, so an empty message element adds nothing.
		if( inMessagelist && "message".equalsIgnoreCase(localName) && isCurrentPropertyValid())
			errorMessages.add( currentProperty );

		if( inInfolist && "info".equalsIgnoreCase(localName) && isCurrentPropertyValid())
			infoMessages.add( currentProperty );

		// The hook runs before currentProperty is cleared, which lets subclasses read the
		// element's text there.
		didEndElement( localName );
		currentProperty = null;
		if( depth == 2 && "messagelist".equalsIgnoreCase(localName))
			inMessagelist = false;
		if( depth == 2 && "infolist".equalsIgnoreCase(localName))
			inInfolist = false;
		// Decremented last so the depth-2 checks above still see the level of the element being
		// closed.
		depth--;
	}
    
	protected boolean isCurrentPropertyValid() {
		return currentProperty != null && currentProperty.length() > 0;
	}
	
	/**
	 * Minden elem kezdetekor hivjuk; az alosztalyok feluldefinialhatjak.
	 * 
	 * @param elementName
	 * @param attributes
	 */
	protected void didStartElement(String elementName, Attributes attributes) {
	}
	
	/**
	 * Az elem vegere jutva hivjuk, ekkor a currentProperty az elem szoveges tartalmat tartalmazza.
	 * 
	 * @param elementName
	 */
	protected void didEndElement(String elementName) {
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one text node in several chunks, so chunks are appended rather than
		// replaced.
		if( currentProperty != null ) currentProperty += new String(ch, start,length);
		else currentProperty = new String(ch, start,length);
	}

	protected void addErrorMessagesToValueObject( OutputAncestor output ) {
        // Reset first; only a JOVAHAGYASSZUKSEGES code sets it back to true.
        output.setJovahagyasszukseges(false);

        boolean offlineFeltorve=false;

        // Info messages are added before any error messages. An OFFLINEFELTORVE info code later
        // causes PARKOLAS error codes to be skipped.
        if( showInfoMsgsToo ) {
        	boolean beginsCRMErrorMsg = false;
			for ( Object message: errorMessages ) {
				if ( message instanceof String ) {
		            String m = (String)message;
		            
		            if ( m != null && m.length() > 3 && "CRM".equalsIgnoreCase(m.substring(0, 3)) ) {
		                
		            }
		            
		            beginsCRMErrorMsg = true;
				}
			}
			
			if ( !beginsCRMErrorMsg || showInfoMsgsToo ) {
				for (Object message: infoMessages) {
					if ( message instanceof String ) {
						String m = (String) message;

						if ( "OFFLINEFELTORVE".equalsIgnoreCase(m))
							offlineFeltorve=true;

						// Looked up as 'mw.' plus the code. When the lookup returns that key
						// itself, the raw code is shown, so an unknown code 'X' yields 'X'.
						String mwmsg = "mw." + m;
						String msg = getMessage(mwmsg);
						if ( mwmsg.equals(msg) ) {
							msg = m;
						}
						
						output.addMessage( new OutputMessage(OutputMessage.Severity.INFO, msg) );

					} else if ( message instanceof OutputMessage ) {
						output.addMessage( (OutputMessage)message );
					}
				}
			}
        }

		for ( Object message: errorMessages ) {
            if ( message instanceof String ) {
                String m = (String)message;

                // This code overrides the rest: no further error codes are added and the closing
                // log is skipped. Messages added earlier stay on the output.
                if ( "JOVAHAGYASSZUKSEGES".equalsIgnoreCase(m)) {
                    errorMessages.clear();
                    output.addMessage(new OutputMessage(OutputMessage.Severity.ERROR,getMessage("mw.JOVAHAGYASSZUKSEGES")));
                    output.setJovahagyasszukseges(true);
                    EQLLogger.log(this.getClass().getSimpleName() + " errors: " + "\n\tJOVAHAGYASSZUKSEGES");
                    return;
                }

                // offlineFeltorve can only be true when showInfoMsgsToo was set.
                if ( "PARKOLAS".equalsIgnoreCase(m) && offlineFeltorve ) {
					continue;
                }

                String mwmsg = "mw." + m;
                String translated = getMessage(mwmsg);
                String msg = translated;
                if ( mwmsg.equals(translated) ) {
                    msg = m;
                }
                // This success key is translated directly, without the 'mw.' prefix.
                if ( "jsp.staticinfo.RESULT_SUCCESS".equalsIgnoreCase(m) ) {
                    msg = getMessage(m);
                }

                // The success check compares the raw code case-sensitively, unlike the
                // equalsIgnoreCase checks above.
                boolean siker = false;
                for (String sikermsg : sikeresmsgs)
                {
                    if (sikermsg.equals(m)) {
                    	siker = true;
                        break;
                    }
                }
                
                // These replacements apply only while msg still equals the raw code, that is, when
                // no 'mw.' translation existed.
                if ("PARKOLAS".equals(msg)) {
                    msg = getMessage("jsp.staticinfo.RESULT_PARKOLT");
                }
                
                if ( "SMSMEGEROSITES".equals(msg) ) {
                	msg = getMessage("jsp.staticinfo.RESULT_SMSMEGEROSITES");
                }

                if ( "ALAIRASSZUKSEGES".equals(msg)) {
                    msg = getMessage("jsp.staticinfo.ALAIRASSZUKSEGES");
                }

                // For a non-success code, earlier choices are overridden by the 'mw.' translation
                // if one exists, else by the generic failure text. For example, an untranslated
                // code 'ABC' becomes the RESULT_FAILED text as an ERROR.
                if ( !siker ) {
                    if ( mwmsg.equals(translated)) {
                        msg = getMessage(DEFAULT_ERROR_MESSAGE_KEY);
                    } else {
                        msg = translated;
                    }
                }
                
                if ( siker ) {
                	output.addMessage(new OutputMessage(OutputMessage.Severity.INFO, msg));
                } else {
                	output.addMessage(new OutputMessage(OutputMessage.Severity.ERROR, msg));
                }
            }
            
            // OutputMessage entries come from a failed parse and are added unchanged.
            if ( message instanceof OutputMessage ) {
            	output.addMessage( (OutputMessage)message );
            }
		}
        // Logs every message on the output, including ones added before this method, each as tab,
        // type, colon and text.
        String details="";
        for (OutputMessage om : output.getMessages()) {
            details += "\t"+om.getType()+": "+om.getMessage();
        }
        EQLLogger.log(this.getClass().getSimpleName() + " errors: " + "\n"+details);
	}
	
	protected void innerParse( String realAnswer ) {
		try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // kulso entitasok tiltasa, ha a parser tamogatja
            try {
                // Disabling external entities stops the parser from loading outside resources
                // named in the answer. A parser that rejects these features keeps its defaults.
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
            }
            xr.setContentHandler(this);
            // Any answer that does not start with <answer or <?xml is wrapped in an answer
            // element. This gives a bare fragment a single root, so its top-level messagelist
            // lands at depth 2.
            realAnswer=realAnswer.trim();
            // gyokerelem nelkuli valaszt <answer> elembe csomagolunk
            if (   !(   realAnswer.startsWith("<answer")
                    || realAnswer.startsWith("<?xml")
                    )
                ) {
                EQLLogger.logDebug("Output XML maybe wrong, original XML is:"+realAnswer);
                realAnswer="<answer>"+realAnswer+"</answer>";
                EQLLogger.logDebug("Output XML maybe wrong, modified XML is:"+realAnswer);
            }
            xr.parse(new InputSource(new StringReader(realAnswer)));
        } catch (Exception e) {
            EQLLogger.logError("real answer: "+realAnswer);
            e.printStackTrace();
            // errorMessages is still null if the failure came before startDocument, for example
            // when the parser could not be created.
            if ( errorMessages == null ) errorMessages = new ArrayList<Object>();
            errorMessages.add( new OutputMessage(OutputMessage.Severity.ERROR, getMessage(DEFAULT_ERROR_MESSAGE_KEY)) );
        }
	}
	
	public OutputAncestor parseData(String realAnswer) {
		// The lists must be filled before they are converted; the returned object carries only
		// messages.
		innerParse( realAnswer );
		OutputAncestor oa = new OutputAncestor();
		addErrorMessagesToValueObject( oa );
		return oa;
	}
	
	protected Double doubleFromString( String parametervalue ) {
		// A decimal comma is accepted, so '12,5' becomes 12.5. Text that still fails to parse
		// yields null after the stack trace is printed.
		String s = parametervalue.replace(",", ".");
        Double d = null;
        try {
			d = new Double( Double.parseDouble(s) );
        } catch ( Exception e ) {
        	e.printStackTrace();
        }

        return d;
	}
	
	protected Double doubleFromCP() {
		return doubleFromString( currentProperty );
	}
	
	protected Date dateFromCP() {
		Date date = null;
		try {
			// Expects dd/MM/yyyy text. Text ending in '0000' and unparsable text both give null.
			if ( !currentProperty.endsWith("0000")) {
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				date = format.parse( currentProperty );
			}
		} catch (ParseException e) {
		}
		return date;
	}
	
	protected Date longDateFromCP() {
		Date date = null;
		try {
			// Seventeen digits, year down to milliseconds; unparsable text gives null.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			date = format.parse( currentProperty );
		} catch (ParseException e) {
		}
		return date;
	}

    protected Date longDateFromCP_dateVersion() {
        Date date = null;
        try {
            // The same layout without milliseconds, fourteen digits.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            date = format.parse( currentProperty );
        } catch (ParseException e) {
        }
        return date;
    }

    /** Minden ertek igaz, ami nem "N".
     */
    protected boolean booleanFromCurrentProperty() {
    	// Null counts as true here, since only 'N' or 'n' gives false.
    	return !"N".equalsIgnoreCase(currentProperty);
    }
    
    protected boolean convertPropertyToBoolean()
    {
        // True for 'true' in any letter case or for '1'; everything else, null included, is false.
        return Boolean.parseBoolean(currentProperty)
        		|| "1".equalsIgnoreCase(currentProperty);
    }

    public void setShowInfoMsgsToo(boolean show) {
    	this.showInfoMsgsToo = show;
    }
    
	protected String getMessage(String string) {
		// The callers above treat a result equal to the key as meaning no translation exists.
		return OTPCommunicationFactory.languageInstance().getMessage(string);
	}
}
