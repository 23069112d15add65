/*
 * Caches one account history answer per account type and account, fetching the last fourteen days
 * from the web service on the first request for a key. A shared list of key strings hands every
 * caller the same String instance for a key, and that instance is the per-key lock, so only one
 * fetch per key runs at a time. Session clears the cache whenever it reloads the account list.
 */
package hu.galneto.otpdirektru.communication.session;

import hu.galneto.otpdirektru.communication.input.Input_002_AccountHistory;
import hu.galneto.otpdirektru.communication.output.output_002.Output_002;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCallFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheFor002 {

	private static Object synchronObject = new Object();
	private static List<String> initalAccounts = new ArrayList<String>();

	private static Map<String, Output_002> outputs = Collections.synchronizedMap(new HashMap<String, Output_002>());
	
	public static Output_002 getOutputFromCache(Input_002_AccountHistory input) {
		String cacheKey = new String(""+ input.getAccountType()+ "#" + input.getAccount());
		Map<String, Output_002> inOutputs;
		synchronized (synchronObject) {
			List<String> inAccs = initalAccounts;
			int index = inAccs.indexOf(cacheKey);
			if(index < 0) {
				inAccs.add(cacheKey);
			} else {
				// Swap in the stored instance so the synchronized block below locks the same
				// object as other callers with an equal key.
				cacheKey = inAccs.get(index);
			}
			// Capturing the map under the lock means a call running alongside clearCache stores
			// its result in the map it read.
			inOutputs = outputs;
		}
		
		// call output if it is not filled
		synchronized (cacheKey) {
			Output_002 output = inOutputs.get(cacheKey);
			if(output == null) {
				Date endDate = new Date(System.currentTimeMillis());
				// set two weeks earlier (milisecnd values)
				Date startDate = new Date(endDate.getTime() - (86400*14*1000));
				input.setStartDate(startDate);
				input.setEndDate(endDate);
				output = WebServiceCallFunctions.call_002withInitialAccountAdd(input);
				inOutputs.put(cacheKey, output);
			}
			
			return output;
		}
	}
	
	public static void clearCache() {
		synchronized (synchronObject) {
			initalAccounts = new ArrayList<String>();
			outputs = Collections.synchronizedMap(new HashMap<String, Output_002>());
		}
	}
	
}
