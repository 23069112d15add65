/*
 * Drives a polled web service call. startPolling extracts the poll string and its transaction id
 * from the first answer, then posts a request built from the pollMain.xml template every two
 * seconds until a reply carries Base64 result data. Polling throws after 20 minutes, or when
 * isCancel is set before an answer arrives.
 */
package hu.galneto.otpdirektru.communication.webservice;

import hu.galneto.otpdirektru.util.Base64Util;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.ResourceUtil;
import hu.galneto.otpdirektru.util.Settings;

public class Poller {

	private static final String pollAnswerInfoStart = "<return xsi:type=\"xsd:string\">";
	private static final String pollAnswerInfoEnd = "</return>";
	private static final String pollAnswerDataStart = "<result xsi:type=\"xsd:base64Binary\">";
	private static final String pollAnswerDataEnd = "</result>";
	/**
	 * Static and never reset in this class; once true, each later poll loop ends at once with
	 * POLLERNOANSWER.
	 */
	public static boolean isCancel = false;

	public Poller() {
	}

	public static PollerAnswer startPolling(String answer) throws Exception {

		PollerAnswer result = new PollerAnswer();

		String pollString = createPollString(answer);
		result.setTransactionId(getTransactionId(pollString));

		String answerStr = pollWhileAnswerComplete(pollString);
		result.setAnswerStr(answerStr);

		EQLLogger.log("transaction completed: " + result.getTransactionId());
		EQLLogger.logDebug("answer: " + result.getAnswerStr());

		return result;
	}

	private static String createPollString(String answer) throws Exception {
		String res = findSubString(answer, pollAnswerInfoStart, pollAnswerInfoEnd);
		return res;
	}
	
	private static String getTransactionId(String pollString) throws Exception {
		// Takes the text between the first and last ';', e.g. "a;123;b" gives "123".
		String transactionId = findSubString(pollString, ";", ";");
		return transactionId;
	}
	
	private static String findSubString(String answer, String pollStart, String pollEnd) throws Exception {
		if(answer == null || pollStart == null || pollEnd == null) {
			throw new Exception("POLLANSWERERROR");
		}

		// Start is just after the first opening marker and end is at the last closing marker;
		// equal positions mean empty content and count as an error. E.g. "a;b" with ';' for both
		// markers gives from 2 and to 1, and substring then throws.
		int indexFrom = answer.indexOf(pollStart) < 0 ? -1 : answer.indexOf(pollStart) + pollStart.length();
		int indexTo = answer.lastIndexOf(pollEnd);

		if (indexFrom < 0 || indexTo < 0 || indexFrom == indexTo) {
			throw new Exception("POLLANSWERERROR");
		}
		return answer.substring(indexFrom, indexTo);
	}

	private static String pollWhileAnswerComplete(String pollingString) throws Exception {
		String s = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("pollMain.xml"));
		s = String.format(s, pollingString);

		String answer = null;
		long startStamp = System.currentTimeMillis();
		while (answer == null && !isCancel) {
			 // 20*60*1000 is 1,200,000 ms; the check runs before each two-second sleep and post.
			 if(System.currentTimeMillis() - startStamp >= 20*60*1000){
				 throw new Exception("POLLERNOANSWER");
			 }
			Thread.sleep(2000);
			EQLLogger.logDebug("polling: " + pollingString);
			// mindig post
			String sampleAnswer = WSUtil.getDataFromUrl(Settings
					.getWebServiceURL(), s);

			// Null here means the result element was missing or could not be decoded, so the loop
			// polls again.
			answer = getDataFromPollAnswer(sampleAnswer);
		}

		if (answer == null) {
			throw new Exception("POLLERNOANSWER");
		}
		return answer;
	}

	private static String getDataFromPollAnswer(String sampleAnswer) {
		try {
			EQLLogger.logDebug(sampleAnswer);
			String resultData = findSubString(sampleAnswer,
					pollAnswerDataStart, pollAnswerDataEnd);
			byte[] result = Base64Util.decode(resultData, 0);
			return new String(result);

		} catch (Exception e) {
			// not ready yet
			return null;
		}
	}

}
