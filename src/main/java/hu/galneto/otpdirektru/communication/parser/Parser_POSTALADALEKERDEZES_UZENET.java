/*
 * Parses a single mailbox message into Output_POSTALADALEKERDEZES_UZENET. Two flags track whether
 * the parser is inside a resultset and inside one of its records. Subject, message, date and state
 * are written straight to the output on each closing element, so if several records appear, later
 * values overwrite earlier ones.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES_UZENET;

import org.xml.sax.Attributes;

public class Parser_POSTALADALEKERDEZES_UZENET extends ParserTemplate {

	Output_POSTALADALEKERDEZES_UZENET output = null;
	boolean inResultSet = false;
	boolean inRecord = false;
	
	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("resultset".equals(elementName)) {
			inResultSet = true;
		}
		if (inResultSet && "record".equals(elementName)) {
			inRecord = true;
		}
	}
	
	@Override
	protected void didEndElement(String elementName) {
		// Field elements outside a resultset record, such as a message element elsewhere in the
		// reply, are ignored.
		if (inResultSet) {
			if ("resultset".equals(elementName)) {
				inResultSet = false;
			} else
				if (inRecord) {
					if ("record".equals(elementName)) {
						inRecord = false;
					} else {
						if ("subject".equals(elementName) && isCurrentPropertyValid()) { output.setSubject(currentProperty); }
						if ("message".equals(elementName) && isCurrentPropertyValid()) { output.setMessage(currentProperty); }
						if ("date".equals(elementName) && isCurrentPropertyValid()) { output.setDate(longDateFromCP_dateVersion()); }
						if ("state".equals(elementName) && isCurrentPropertyValid()) { output.setState(currentProperty); }
					}
				}
		}
	}

	public Output_POSTALADALEKERDEZES_UZENET parseData(String realAnswer) {
		output = new Output_POSTALADALEKERDEZES_UZENET();
		
		innerParse(realAnswer);

		addErrorMessagesToValueObject(output);
		return output;
	}

}
