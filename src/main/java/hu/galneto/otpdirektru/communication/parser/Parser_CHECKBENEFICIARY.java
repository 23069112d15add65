/*
 * Reads a beneficiary check answer into an Output_CHECKBENEFICIARY. didEndElement stores child
 * values found inside resultset into fields, and parseData copies those fields into the output
 * after the inherited innerParse has run.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.output_029.Output_CHECKBENEFICIARY;

import org.xml.sax.Attributes;

public class Parser_CHECKBENEFICIARY extends ParserTemplate {
	Output_CHECKBENEFICIARY output;
	String accountNumber;
	String beneficiaryBik;
	String beneficiaryName;
	/**
	 * Stays false unless checkResult reads true, in any letter case.
	 */
	boolean checkResult;
	String accountCurrency;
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
			if ("checkResult".equals(elementName) && this.isCurrentPropertyValid()) {
				// Text other than true or false leaves the previous result unchanged. For example,
				// yes keeps false.
				if (this.currentProperty.toLowerCase().equals("false")) {
					this.checkResult = false;
				} else if (this.currentProperty.toLowerCase().equals("true")) {
					this.checkResult = true;
				}
			}
			if ("beneficiaryName".equals(elementName) && this.isCurrentPropertyValid())
				this.beneficiaryName = currentProperty;
			if ("accountCurrency".equals(elementName) && this.isCurrentPropertyValid())
				this.accountCurrency = currentProperty;
			if ("beneficiaryBik".equals(elementName) && this.isCurrentPropertyValid())
				this.beneficiaryBik = currentProperty;
			if ("accountNumber".equals(elementName) && this.isCurrentPropertyValid())
				this.accountNumber = currentProperty;
		}
	}

	@Override
	public Output_CHECKBENEFICIARY parseData(String realAnswer) {
		this.output = new Output_CHECKBENEFICIARY();
		this.innerParse(realAnswer);
		this.addErrorMessagesToValueObject(output);
		// Fields missing from the answer are passed on as null, and a missing checkResult as
		// false.
		output.setCheckResult(checkResult);
		output.setAccountNumber(accountNumber);
		output.setBeneficiaryBik(beneficiaryBik);
		output.setBeneficiaryName(beneficiaryName);
		output.setAccountCurrency(accountCurrency);
		return this.output;
	}
}
