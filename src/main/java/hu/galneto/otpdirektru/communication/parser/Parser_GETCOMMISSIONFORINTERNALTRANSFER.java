/*
 * Reads the validity flag and the commission from an internal transfer commission answer, taking
 * only elements inside resultset. parseData copies them into Output_GETCOMISSIONFEE after parsing.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.output_029.Output_GETCOMISSIONFEE;

import org.xml.sax.Attributes;

public class Parser_GETCOMMISSIONFORINTERNALTRANSFER extends ParserTemplate {
	Output_GETCOMISSIONFEE output;
	float commission;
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
			if ("isValid".equals(elementName) && this.isCurrentPropertyValid()) {
				// Only true or false, in any letter case, change isValid. Any other text leaves it
				// at false or at its earlier value.
				if (this.currentProperty.toLowerCase().equals("false")) {
					this.isValid = false;
				} else if (this.currentProperty.toLowerCase().equals("true")) {
					this.isValid = true;
				}
			}
			if ("commission".equals(elementName) && this.isCurrentPropertyValid())
				this.commission = Float.parseFloat(currentProperty);
		}
	}

	@Override
	public Output_GETCOMISSIONFEE parseData(String realAnswer) {
		this.output = new Output_GETCOMISSIONFEE();
		this.innerParse(realAnswer);
		this.addErrorMessagesToValueObject(output);
		output.setValid(this.isValid);
		output.setCommission(this.commission);
		return this.output;
	}

}
