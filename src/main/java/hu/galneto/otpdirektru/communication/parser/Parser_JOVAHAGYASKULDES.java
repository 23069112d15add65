/*
 * Parses the reply to an approval submission. The outer resultset supplies transactionid and
 * workflowname, while the text inside an answer element is cut out and parsed separately. Depth
 * bookkeeping in the start and end handlers keeps a nested resultset from overwriting the outer
 * values. The inner answer goes to Parser_HB_BEJELENTKEZES when the workflow is HB_BEJELENTKEZES
 * and to a plain ParserTemplate otherwise, and its result is wrapped in an
 * Output_JOVAHAGYASKULDES.
 */
package hu.galneto.otpdirektru.communication.parser;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.util.EQLLogger;

import org.xml.sax.Attributes;

public class Parser_JOVAHAGYASKULDES extends ParserTemplate {

	private String workflowname = null;
	private String answer = "";
	private String transactionid = null;
	private boolean inResultset = false;
	private boolean inSecondResultset = false;
	
	private int dsr1 = 0;
	private int dsr2 = 0;
	
	public Parser_JOVAHAGYASKULDES() {
		super();
	}

	@Override
	public OutputAncestor parseData(String realAnswer) {
		
		// Cuts out the nested answer. For <answer><x/><answer>Y</answer></answer>, the text after
		// the first tag is kept and the last closing tag is dropped, leaving
		// <x/><answer>Y</answer>. Then only the span from the inner opening tag through its
		// closing tag remains: <answer>Y</answer>. Without a nested tag, the outer element's
		// content is kept.
		int i1 = realAnswer.indexOf("<answer>");
		EQLLogger.logDebug("i1: " +i1);
		if (i1 >= 0) {
			i1 = i1 + "<answer>".length();
			answer = realAnswer.substring(i1, realAnswer.length());
			
			i1 = answer.indexOf("<answer>");
			int i2 = answer.lastIndexOf("</answer>");
			
			if (i2 >= 0) {
				answer = answer.substring(0, i2);
			}

			i2 = answer.lastIndexOf("</answer>");
			if (i1 >= 0 && i2 >= 0) {
				answer = answer.substring(i1, "</answer>".length() + i2);
			}

		} else {
			answer = "";
		}
		
		// The whole reply is parsed here, not answer, so that the outer transactionid and
		// workflowname are found.
		innerParse(realAnswer);

		Output_JOVAHAGYASKULDES output = new Output_JOVAHAGYASKULDES();
		output.setPasswordChangeNeeded(false);
		output.setWorkflowname(workflowname);
		// A lone SIKER or TITKOSADATVALTOZTATASKOTELEZO message is treated as success and replaced
		// by RESULT_SUCCESS; the latter also sets the password-change flag.
		if (errorMessages.size() == 1) {
			if (errorMessages.get(0).equals("SIKER")) {
				errorMessages.clear();
				errorMessages.add("jsp.staticinfo.RESULT_SUCCESS");
			}
			else if (errorMessages.get(0).equals("TITKOSADATVALTOZTATASKOTELEZO")) {
				output.setPasswordChangeNeeded(true);
				errorMessages.clear();
				errorMessages.add("jsp.staticinfo.RESULT_SUCCESS");
			}
		}
		
		addErrorMessagesToValueObject(output);

		if (answer.length() > 0) {
			ParserTemplate parser = null;
			if ("HB_BEJELENTKEZES".equals(workflowname)) {
				parser = new Parser_HB_BEJELENTKEZES();
			} 
			if (parser == null) {
				parser = new ParserTemplate();
			}
			OutputAncestor oa = parser.parseData(answer);
			oa.setTransactionId(transactionid);
			output.setAnswer(oa);
		} else {
			OutputAncestor oa = new OutputAncestor();
			output.setAnswer(oa);
			output.getAnswer().setTransactionId(transactionid);
		}
		
		return output;
	}


	@Override
	protected void didStartElement(String elementName, Attributes attributes) {
		if ("resultset".equals(elementName)) {
			if (inResultset) {
				inSecondResultset = true;
				dsr2 = depth;
			} else {
				inResultset = true;
				dsr1 = depth;
			}
		}
	}

	@Override
	protected void didEndElement(String elementName) {
		if ("resultset".equals(elementName)) {
			if (inSecondResultset) {
				EQLLogger.log("DEPTH: "+depth + " - " + dsr2 +"  (dsr2)");
				// A section closes only when a resultset ends at the depth recorded when it
				// started.
				if (depth == dsr2) {
					inSecondResultset = false;
				}
			} else {
				EQLLogger.log("DEPTH: "+depth + " - " + dsr1 +"  (dsr1)");
				if (depth == dsr1) {
					inResultset = false;
				}
			}
		} else {
			if (inResultset && !inSecondResultset) {
				if ("transactionid".equals(elementName) && isCurrentPropertyValid()) { transactionid = currentProperty; }
				if ("workflowname".equals(elementName) && isCurrentPropertyValid()) { workflowname = currentProperty; }
			}
		}
	}

}
