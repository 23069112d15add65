/*
 * Sends one request for an InputAncestor and turns the reply into an OutputAncestor. sendMessage
 * registers the workflow name, fills a SOAP template with the input's template name and XML, and
 * then either builds a simulated answer or posts to the configured URL through WSUtil and passes
 * the raw reply to Poller.startPolling. createOutputAncestorFromAnswer parses the answer with the
 * input's own parser and may force session refreshes. Two static fields hold shared state:
 * simulateServer switches simulation on, and lastSimulateInput carries the request awaiting
 * approval from one simulated call to the next.
 */
package hu.galneto.otpdirektru.communication.webservice;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.Input_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.output.OutputAncestor;
import hu.galneto.otpdirektru.communication.output.Output_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.session.Session;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.ExceptionUtil;
import hu.galneto.otpdirektru.util.ResourceUtil;
import hu.galneto.otpdirektru.util.Settings;

import java.io.InputStream;

/**
 * Handles the communication
 * 
 * 
 */
public class WebServiceCall {

	/**
	 * Sends a message
	 * 
	 * @param input
	 * @return
	 */
	public static OutputAncestor sendMessage(InputAncestor input) {
		OutputAncestor outputAncestor = null;

		try {
			// The workflow is registered before the message is built, so it is recorded even if
			// template loading fails afterwards.
			ActiveWorkflows.addWorkflowName(input);
			String soapMessage = createSoapMessage(input);
			if (isSimulateServer()) {
				PollerAnswer pollerAnswer = new PollerAnswer();
				pollerAnswer.setAnswerStr(simulateAnswer(input));
				// Simulated answers always carry the fixed transaction id "1234567".
				pollerAnswer.setTransactionId("1234567");
				Thread.sleep(1);
				outputAncestor = createOutputAncestorFromAnswer(input, pollerAnswer);
			} else {
				String data = WSUtil.getDataFromUrl(Settings.getWebServiceURL(), soapMessage);
				// A null reply means WSUtil failed. The exception thrown here is caught below and
				// converted like any other failure.
				if (data == null) {
					throw new Exception(OTPCommunicationFactory.languageInstance()
							.getMessage("mobilalkalmazas.mw.IOSCOMMUNICATIONERROR"));
				}
				PollerAnswer pollerAnswer = Poller.startPolling(data);

				outputAncestor = createOutputAncestorFromAnswer(input, pollerAnswer);
			}

		} catch (Exception e) {
			// Every failure, including template, network and parsing errors, becomes an output
			// built by ExceptionUtil, so callers receive an object instead of an exception.
			outputAncestor = ExceptionUtil.createOutputAncestorFromException(input, e);
		}

		return outputAncestor;
	}

	private static String createSoapMessage(InputAncestor input) throws Exception {
		// builds the SOAP message from the template
		InputStream soapMessageIS = null;
		// Inputs that carry a mobile token use a separate SOAP envelope template.
		if (input instanceof InputAncestorWithMobilToken) {
			soapMessageIS = ResourceUtil.getXmlResource("soapMainWithMobilToken.xml");
		} else {
			soapMessageIS = ResourceUtil.getXmlResource("soapMain.xml");
		}

		String soapMessage = ResourceUtil.inputStreamToString(soapMessageIS);
		if (soapMessage == null) {
			EQLLogger.logError("soapMain couldn't found"); // "couldn't load soap main template";
			throw new Exception("SOAPMAINCANNOTLOAD");
		}

		EQLLogger.logDebug(input.writeXML(true));
		// The template's first format specifier receives the template name and the second receives
		// the input's XML. The debug log above uses writeXML(true), while the message itself uses
		// writeXML(false).
		soapMessage = String.format(soapMessage, input.getTemplateName(), input.writeXML(false));
		return soapMessage;
	}

	/**
	 * @param input
	 * @param pollerAnswer
	 * @return
	 */
	private static OutputAncestor createOutputAncestorFromAnswer(InputAncestor input, PollerAnswer pollerAnswer) {

		/** Create the output */
		ParserTemplate parser = input.getParser();
		OutputAncestor output = parser.parseData(pollerAnswer.getAnswerStr());

		output.setInput(input);
		output.setTransactionId(pollerAnswer.getTransactionId());

		// store if we have to refresh the session cache with another input
		if (!output.isJovahagyasszukseges() && !output.isError()) {
			// The session is refreshed only when the answer neither needs approval nor reports an
			// error.
			String workflowName = null;
			// For an approval request the workflow name comes from the output. If the wrapped
			// answer is an error, the method returns before any refresh. If the output has another
			// type, workflowName stays null and the refresh type is looked up with null.
			if (input instanceof Input_JOVAHAGYASKULDES) {
				if (output instanceof Output_JOVAHAGYASKULDES) {
					workflowName = ((Output_JOVAHAGYASKULDES) output).getWorkflowname();
					if (((Output_JOVAHAGYASKULDES) output).getAnswer().isError()) {
						return output;
					}
				}
				EQLLogger.logDebug("forceRefresh1, type:"
						+ ActiveWorkflows.getActiveWorkflowRefreshType(workflowName));
				Session.forceRefresh(ActiveWorkflows.getActiveWorkflowRefreshType(workflowName));
			} else {
				// Other inputs use their own refresh type and their template name as the workflow
				// name.
				EQLLogger.logDebug("forceRefresh2, sec:" + input.getRefreshType().getSeconds());
				workflowName = input.getTemplateName();
				Session.forceRefresh(input.getRefreshType());
			}
			// Successful changes in these three workflows also reload the card data.
			if (workflowName != null
					&& (workflowName.equals("KAKTV_MODOSITAS")
							|| workflowName.equals("KALIM_MODOSITAS")
							|| workflowName.equals("KTILT_MODOSITAS"))) {
				Session.refreshCards();
			}
		}
		return output;
	}

	public static boolean isSimulateServer() {
		return simulateServer;
	}

	public static void setSimulateServer(boolean simulateServer) {
		WebServiceCall.simulateServer = simulateServer;
	}

	private static boolean simulateServer = false;

	/**
	 * An approval input generates its answer from the stored lastSimulateInput and then clears it.
	 * An input that needs approval stores itself and returns the canned approval-required XML.
	 * Every other input generates its own test XML. The approval call must therefore come after
	 * the call that needed approval.
	 */
	private static String simulateAnswer(InputAncestor input) {
		String answer = null;

		if (input instanceof Input_JOVAHAGYASKULDES) {
			Input_JOVAHAGYASKULDES inputJovahagyas = (Input_JOVAHAGYASKULDES) input;
			answer = inputJovahagyas.generateTestXml(lastSimulateInput);
			lastSimulateInput = null;
		} else if (input.isJovahagyasNeeded()) {

			lastSimulateInput = input;
			answer = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/jovahagyasszukseges.xml"));
		} else {
			answer = input.generateTestXml();
		}
		return answer;
	}

	private static InputAncestor lastSimulateInput = null;

}
