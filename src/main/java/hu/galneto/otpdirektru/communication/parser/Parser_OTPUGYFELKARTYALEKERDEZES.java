/*
 * Parses a card query response into Record_OTPUGYFELKARTYALEKERDEZES entries appended to the
 * output's card list. A record start creates a new record. While one exists, card number, status,
 * type name, account number and the two limits are copied from closing elements, with the limits
 * converted to doubles by doubleFromCP. The record end adds the record to output and clears it, so
 * field elements outside a record are ignored.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;

import org.xml.sax.Attributes;

public class Parser_OTPUGYFELKARTYALEKERDEZES extends ParserTemplate {

	Record_OTPUGYFELKARTYALEKERDEZES record = null;
	Output_OTPUGYFELKARTYALEKERDEZES output = null;

	public Parser_OTPUGYFELKARTYALEKERDEZES() {
		super();
	}

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("record".equals(elementName)) {
			record = new Record_OTPUGYFELKARTYALEKERDEZES();
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		if (record != null) {
			// Adding happens before the field checks. Once record is null, the remaining tests
			// compare against other names, so none of them dereference it.
			if ("record".equals(elementName)) {
				output.getKartyak().add(record);
				record = null;
			}
			if ("kartyaszam".equals(elementName) && isCurrentPropertyValid()) { record.setKartyaszam(currentProperty); }
			if ("kartyastatusz".equals(elementName) && isCurrentPropertyValid()) { record.setKartyastatusz(currentProperty); }
			if ("kartyatipusnev".equals(elementName) && isCurrentPropertyValid()) { record.setKartyatipusnev(currentProperty); }
			
			if ("szamlaszam".equals(elementName) && isCurrentPropertyValid()) { record.setSzamlaszam(currentProperty); }
			if ("ATMkonstanslimit".equals(elementName) && isCurrentPropertyValid()) { record.setATMkonstanslimit(doubleFromCP()); }
			if ("konstansvasarlasilimit".equals(elementName) && isCurrentPropertyValid()) { record.setKonstansvasarlasilimit(doubleFromCP()); }
		}
	}

	public Output_OTPUGYFELKARTYALEKERDEZES parseData(String realAnswer) {
		output = new Output_OTPUGYFELKARTYALEKERDEZES();

		innerParse(realAnswer);

		addErrorMessagesToValueObject(output);
		return output;
	}
}
