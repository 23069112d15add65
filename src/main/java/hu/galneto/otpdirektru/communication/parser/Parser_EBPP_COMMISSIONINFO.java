/*
 * Collects commission, fee, tax and amount figures from a commission info answer, reading only
 * elements inside resultset. parseData copies them into Output_EBPP_COMMISION_INFO once innerParse
 * has finished.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.servicepayment.Output_EBPP_COMMISION_INFO;

import org.xml.sax.Attributes;

public class Parser_EBPP_COMMISSIONINFO extends ParserTemplate {

	Output_EBPP_COMMISION_INFO output;
	/**
	 * Each of these stays 0.0 when its element is absent or empty.
	 */
	float commission;
	float fee;
	float tax;
	float amount;
	boolean isValid;
	boolean inResultSet = false;

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("resultset".equals(elementName)) {
			inResultSet = true;
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		if ("resultset".equals(elementName)) {
			inResultSet = false;
		} else if (inResultSet) {
			if ("isCommissionAmount".equals(elementName) && this.isCurrentPropertyValid()) {
				// Text that is not a float, for example 1,5 with a comma, makes Float.parseFloat
				// throw NumberFormatException out of this handler.
				this.commission = Float.parseFloat(currentProperty);
			}
			if ("isFeeAmount".equals(elementName) && this.isCurrentPropertyValid()) {
				this.fee = Float.parseFloat(currentProperty);
			}
			if ("isTaxAmount".equals(elementName) && this.isCurrentPropertyValid()) {
				this.tax = Float.parseFloat(currentProperty);
			}
			if ("isAmount".equals(elementName) && this.isCurrentPropertyValid()) {
				this.amount = Float.parseFloat(currentProperty);
			}
		}
	}

	@Override
	public Output_EBPP_COMMISION_INFO parseData(String realAnswer) {
		this.output = new Output_EBPP_COMMISION_INFO();
		this.innerParse(realAnswer);
		this.addErrorMessagesToValueObject(output);
		output.setAmount(amount);
		output.setFee(fee);
		output.setTax(tax);
		output.setCommission(commission);
		return this.output;
	}

}
