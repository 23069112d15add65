/*
 * Extracts the resend counter and transaction ID from an SMS confirmation answer into
 * Output_CONFIRMSMSOPERATION. Values are read only between a record start tag and its end tag.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.Output_CONFIRMSMSOPERATION;

import org.xml.sax.Attributes;

public class Parser_CONFIRMSMSOPERATION extends ParserTemplate {

	private Output_CONFIRMSMSOPERATION output;
	private boolean isRecord = false;
	/**
	 * Stays 0 when the answer has no valid counter, just as transactionID stays empty when it is
	 * absent.
	 */
	private int resendCounter = 0;
	private String transactionID = "";

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("record".equals(elementName)) {
			this.isRecord = true;
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		if ("message".equals(elementName)) {
			// A message element is never treated as a record field, whatever its text.
			if ("SIKER".equals(this.currentProperty)) {
				// no actual processing is necessary
			}
		} else {
			if (this.isRecord) {
				if ("resendCounter".equals(elementName) && this.isCurrentPropertyValid()) {
					try {
						// Non-numeric text such as 3a throws NumberFormatException, which is
						// swallowed, so the counter keeps its previous value.
						this.resendCounter = Integer.valueOf(this.currentProperty);
					} catch (NumberFormatException nfe) {
					}
				}
				if ("transactionID".equals(elementName) && this.isCurrentPropertyValid()) {
					this.transactionID = currentProperty;
				}
			}
			// The flag is cleared after the field checks, so tags that come after the record end
			// are ignored.
			if ("record".equals(elementName)) {
				this.isRecord = false;
			}
		}
	}

	@Override
	public Output_CONFIRMSMSOPERATION parseData(String realAnswer) {
		this.output = new Output_CONFIRMSMSOPERATION();
		this.innerParse(realAnswer);
		this.output.setResendCounter(resendCounter);
		this.output.setTransactionID(transactionID);

		this.addErrorMessagesToValueObject(this.output);
		return this.output;
	}

}
