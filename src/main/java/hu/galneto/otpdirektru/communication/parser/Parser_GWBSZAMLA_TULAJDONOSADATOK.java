/*
 * Reads an account owner response into an Output_GWBSZAMLA_TULAJDONOSADATOK: parseData creates the
 * result object, innerParse drives didEndElement for each closed element, and the collected error
 * messages are attached last.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.Output_GWBSZAMLA_TULAJDONOSADATOK;

public class Parser_GWBSZAMLA_TULAJDONOSADATOK extends ParserTemplate {

	Output_GWBSZAMLA_TULAJDONOSADATOK output = null;


	public Parser_GWBSZAMLA_TULAJDONOSADATOK() {
		super();
	}


	@Override
	protected void didEndElement(String elementName) {
		// The null check skips any end event that arrives before parseData has set output.
		if (output != null) {
			if ("tulajdonos_neve".equals(elementName) && isCurrentPropertyValid()) { output.setTulajdonos_neve(currentProperty); }
			if ("szamla_neve".equals(elementName) && isCurrentPropertyValid()) { output.setSzamla_neve(currentProperty); }
		}
	}

	public Output_GWBSZAMLA_TULAJDONOSADATOK parseData(String answer) {
		output = new Output_GWBSZAMLA_TULAJDONOSADATOK();
		innerParse(answer);
		addErrorMessagesToValueObject(output);
		return output;
	}

}
