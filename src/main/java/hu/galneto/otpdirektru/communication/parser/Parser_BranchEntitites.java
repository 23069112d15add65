/*
 * Turns a branch lookup answer into an Output_GETBRANCHBIK that carries a list of BranchEntity
 * objects. Unlike the other parsers here, it replaces the SAX plumbing itself. Its innerParse
 * builds a reader with this object as the content handler, and its startElement, characters and
 * endElement keep a private text buffer that is cleared at every tag. Three flags track resultset,
 * branchList and branchRecord nesting, child values are kept in the act fields, and each
 * branchRecord end tag turns them into one BranchEntity.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.output_029.Output_GETBRANCHBIK;
import hu.galneto.otpdirektru.threestep.BranchEntity;
import hu.galneto.otpdirektru.util.EQLLogger;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Parser_BranchEntitites extends ParserTemplate {
	/**
	 * Child values are taken only while all three flags are true.
	 */
	boolean inResultSet = false;
	boolean inBranchList = false;
	boolean inBranchRecord = false;
	// XML: branch record variables
	String actBic;
	String actAcc;
	String actName;
	String actCity;
	String actLicense;
	// own text buffer, hides the inherited one
	protected String currentProperty = null;
	// branch list container
	ArrayList<BranchEntity> branches = new ArrayList<>();

	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("resultset".equals(elementName)) {
			inResultSet = true;
		} else
			if ("branchList".equals(elementName)) {
				inBranchList = true;
			} else
				if ("branchRecord".equals(elementName)) {
					inBranchRecord = true;
				}
	}

	@Override
	protected void didEndElement(String elementName) {
		if ("resultset".equals(elementName)) {
			inResultSet = false;
		} else
			if ("branchList".equals(elementName)) {
				inBranchList = false;
			} else
				if ("branchRecord".equals(elementName)) {
					inBranchRecord = false;
					// create branch and add to branches
					BranchEntity branch = new BranchEntity(actBic, actAcc, actName, actCity, actLicense);
					branches.add(branch);
				} else if (inResultSet && inBranchList && inBranchRecord) {
					// XML values in a branch record
					if ("bik".equals(elementName) && this.isCurrentPropertyValid())
						actBic = currentProperty;
					if ("corrAcct".equals(elementName) && this.isCurrentPropertyValid())
						actAcc = currentProperty;
					if ("name".equals(elementName) && this.isCurrentPropertyValid())
						actName = currentProperty;
					if ("city".equals(elementName) && this.isCurrentPropertyValid())
						actCity = currentProperty;
					if ("license".equals(elementName) && this.isCurrentPropertyValid())
						actLicense = currentProperty;
				}
	}

	/**
	 * Overridden so the check reads this class's own buffer instead of the inherited field. Null
	 * and empty text both count as invalid.
	 */
	@Override
	protected boolean isCurrentPropertyValid() {
		return currentProperty != null && currentProperty.length() > 0;
	}

	/**
	 * append chars for this.currentProperty
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (currentProperty != null) {
			currentProperty += new String(ch, start, length);
		} else {
			currentProperty = new String(ch, start, length);
		}
	}

	@Override
	public Output_GETBRANCHBIK parseData(String realAnswer) {
		Output_GETBRANCHBIK output = new Output_GETBRANCHBIK();
		innerParse(realAnswer);
		output.setBranchList(branches);
		return output;
	}

	@Override
	protected void innerParse(String realAnswer) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// external entities are never loaded
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			xr.setContentHandler(this);
			xr.parse(new InputSource(new StringReader(realAnswer)));
		} catch (Exception e) {
			EQLLogger.logError("real answer: " + realAnswer);
			e.printStackTrace();
		}
	}

	@Override
	public void startDocument() throws SAXException {
	}


	protected int depth = 0;
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	    depth++;
	    String s = qName != null ? qName : localName;
	    // reset current property when a new element starts
	    this.currentProperty = null;
	    this.didStartElement(s, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		String s = qName != null ? qName : localName;
		// didEndElement reads the buffer before it is cleared on the next line.
		this.didEndElement(s);
	    this.currentProperty = null;
	    depth--;
	}
}
