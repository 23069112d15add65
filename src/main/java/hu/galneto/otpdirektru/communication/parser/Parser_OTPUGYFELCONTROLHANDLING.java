/*
 * Parses a card and account control response into a list of control records plus a success flag.
 * Each record start creates a fresh record, and account and the two control booleans are set while
 * inside it. Each record end appends the record to controlList. A message element whose text is
 * SIKER marks the whole result successful. parseData then hands the list and the flag to the
 * output, along with any error messages.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.otpugyfelcontrolhandling.Output_OTPUGYFELCONTROLHANDLING;
import hu.galneto.otpdirektru.communication.output.otpugyfelcontrolhandling.Record_OTPUGYFELCONTROLHANDLING;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class Parser_OTPUGYFELCONTROLHANDLING extends ParserTemplate {

	private Output_OTPUGYFELCONTROLHANDLING output;
	private Record_OTPUGYFELCONTROLHANDLING record;
	private List<Record_OTPUGYFELCONTROLHANDLING> controlList = new ArrayList<Record_OTPUGYFELCONTROLHANDLING>();
	
	private boolean success = false;
	private boolean isRecord = false;
	
	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("record".equals(elementName)) {
			isRecord = true;
			record = new Record_OTPUGYFELCONTROLHANDLING();
		}
	}
	
	@Override
	protected void didEndElement(String elementName) {
		// message is checked first, so a message element is never read as a record field.
		if ("message".equals(elementName)) {
			if ("SIKER".equals(currentProperty)) {
				success = true;
			} 
		} else if (isRecord) {
			
			if ("account".equals(elementName) && isCurrentPropertyValid()) { record.setAccount(currentProperty); }
			if ("cardAndAccountControlSetting".equals(elementName) && isCurrentPropertyValid()) { record.setAccountControlSetting(convertPropertyToBoolean()); }
			if ("cardAndAccountControlReady".equals(elementName) && isCurrentPropertyValid()) { record.setAccountControlReady(convertPropertyToBoolean()); }
		}
		if ("record".equals(elementName)) {
			isRecord = false;
			controlList.add(record);
			record = null;
		}
	}
	
	@Override
	public Output_OTPUGYFELCONTROLHANDLING parseData(String realAnswer) {
		output = new Output_OTPUGYFELCONTROLHANDLING();
		
		innerParse(realAnswer);
		output.setControlRecords(controlList);
		output.setSuccess(success);
		addErrorMessagesToValueObject(output);
		return output;
	}

}
