/*
 * Fetches a page from the server and returns the digits of the last table cell that comes before
 * the last occurrence of the identification data, or a fixed value when the server is simulated.
 */
package hu.galneto.otpdirektru.test;

import hu.galneto.otpdirektru.communication.session.Identity;
import hu.galneto.otpdirektru.communication.webservice.WSUtil;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;
import hu.galneto.otpdirektru.util.EQLLogger;
import hu.galneto.otpdirektru.util.Settings;

public class TokenReader {

	private final static String url = Settings.BASEURLSTRING+"/Tokenreader/jsp1.jsp";
	
	public static String getLastToken()
	{
		if (WebServiceCall.isSimulateServer()) {

			return "12345678";
		}

		String sDataIs = WSUtil.getDataFromUrl(url, null);
		if(sDataIs==null){
			return null;
		}

		String isIden = Identity.getIsIdentificationData();
		int n = sDataIs.lastIndexOf(isIden) ;
		// A value of -1 (not found) or a match at index 4 or below returns null, because too
		// little text would remain before it for the n-3 cut.
		if(n <= 4) return null;
		// Drops the match and the three characters before it, so the cell found below lies
		// entirely before the identification data.
		String tokenTrim= sDataIs.substring(0, n-3);
		int tt = tokenTrim.lastIndexOf("<td>");
		int tt1 = tokenTrim.lastIndexOf("</td>");
		// Both tags must be found past index 0.
		if(tt>0 && tt1> 0){
			tokenTrim= tokenTrim.substring(tt+4, tt1);
			EQLLogger.log(tokenTrim);
			tokenTrim = myTrim(tokenTrim);
			EQLLogger.log(""+tokenTrim.length());
			return tokenTrim;
		}
		return null;
	}


	/**
	 * Keeps only ASCII digits, in order; for example " 12 34\n" gives "1234", and an input without
	 * digits gives "".
	 */
	private static String myTrim (String str)
	{
		String ret = "";
		for (int i = 0; i < str.length(); i++) {
			if(str.charAt(i) >= '0' && str.charAt(i) <= '9') ret+= str.charAt(i);
		}
		return ret;
	}

}
