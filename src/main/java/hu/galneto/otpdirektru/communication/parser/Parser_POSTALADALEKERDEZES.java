/*
 * Parses a mailbox listing into message records for the output's uzenetek list. Records are built
 * only inside a resultset. Subject, date, identifier, read flag and state are taken from closing
 * elements, with the date converted by longDateFromCP_dateVersion and the read flag by
 * booleanFromCurrentProperty. A record enters the list only if it received a message_identifier.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Output_POSTALADALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.postaladalekerdezes.Record_POSTALADALEKERDEZES;

import org.xml.sax.Attributes;

public class Parser_POSTALADALEKERDEZES extends ParserTemplate {

	Record_POSTALADALEKERDEZES record = null;
	Output_POSTALADALEKERDEZES output = null;
	boolean inAnswerResultSet = false;

	public Parser_POSTALADALEKERDEZES() {
		super();
	}

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("resultset".equals(elementName)) {
			inAnswerResultSet = true;
		}
		if (inAnswerResultSet && "record".equals(elementName)) {
			record = new Record_POSTALADALEKERDEZES();
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		if ("resultset".equals(elementName)) {
			inAnswerResultSet = false;
		} else if (inAnswerResultSet && record != null) {
			if ("record".equals(elementName)) {
				// Records without a message_identifier are still cleared but never listed; for
				// example, a record with only subject and date never appears in uzenetek.
				if (record.getMessage_identifier() != null) {
					output.getUzenetek().add(record);
				}
				record = null;
			} else if ("subject".equals(elementName) && isCurrentPropertyValid()) { record.setSubject(currentProperty);
			} else if ("date".equals(elementName) && isCurrentPropertyValid()) { record.setDate(longDateFromCP_dateVersion());
			} else if ("message_identifier".equals(elementName) && isCurrentPropertyValid()) { record.setMessage_identifier(currentProperty);
			} else if ("olvasott".equals(elementName) && isCurrentPropertyValid()) { record.setOlvasott(booleanFromCurrentProperty());
			} else if ("state".equals(elementName) && isCurrentPropertyValid()) { record.setState(currentProperty);
			}
		}
	}

	public Output_POSTALADALEKERDEZES parseData(String realAnswer) {
		output = new Output_POSTALADALEKERDEZES();

		innerParse(realAnswer);

		addErrorMessagesToValueObject(output);
		return output;
	}
}
