/*
 * Keeps session-wide state in static fields: the login answer, a token, the cached account list
 * and flags that control its reload. getSzamlak is the single path that fetches the list. It
 * reloads when forced, when nothing is cached, when the configured interval has passed or when a
 * failed answer is old enough, then reorders the accounts and clears the account history cache.
 * forceRefresh runs that fetch on a background thread after a delay, and the cache getters return
 * data only after setAccountPageLoaded(true).
 */
package hu.galneto.otpdirektru.communication.session;

import hu.galneto.otpdirektru.communication.input.Input_000;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.Output_HB_BEJELENTKEZES;
import hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean.MBean;
import hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes.Output_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.output_000.Account;
import hu.galneto.otpdirektru.communication.output.output_000.Output_000;
import hu.galneto.otpdirektru.communication.webservice.WebServiceCall;
import hu.galneto.otpdirektru.main.StartupActivity;
import hu.galneto.otpdirektru.util.Constants;
import hu.galneto.otpdirektru.util.EQLLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Session class
 *
 */
public class Session {

	/**
	 * getSzamlak locks on whatever String object this field currently holds, so setting or
	 * resetting the token changes the lock object.
	 */
	private static String mobilalkalmazasToken = "nincsmegmobilalkalmazastoken";

    private static Output_000 szamlak = null;

    /**
     * Time in ms of the last fetch; 0 makes the interval check pass on the next call.
     */
    private static long lastRefresh = 0;


    private static Output_HB_BEJELENTKEZES bejelentkezesiAdatok = null;
	
	private static boolean forceRefresh = false;
	
	private static Output_OTPUGYFELKARTYALEKERDEZES cards = null;
	
	private static boolean accountPageLoaded = false;
	
	public static int applicationExitTimeoutSec = 1800;//30 min
	/**
	 * Logout (deletes identity)
	 */
	public static void logout() {
		EQLLogger.logDebug("Session logout started.");
		mobilalkalmazasToken = "nincsmegmobilalkalmazastoken";
	    szamlak = null;
	    lastRefresh = 0;
	    bejelentkezesiAdatok = null;
		forceRefresh = false;
		cards = null;
		accountPageLoaded = false;
		StartupActivity.selectedAccount = null;
		StartupActivity.currentActivity = null;
	}
	/**
	 * Refreshes the account list in the background after the delay of the given refresh type
	 */
	public static void forceRefresh(InputAncestor.RefreshType refreshType) {
        if(refreshType != null) {
            int seconds = refreshType.getSeconds();
            EQLLogger.logError("refreshing in " + seconds + " sec");

            new Thread() {
                public void run() {
                    // A negative delay skips both the wait and setting the flag, so getSzamlak
                    // then reloads only by its own rules.
                    if(seconds >= 0) {
                        try {
                            Thread.sleep(seconds * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // getSzamlak reads this flag to reload even while the cached list is still
                        // fresh; it is reset after that call returns.
                        Session.forceRefresh = true;
                    }

                    Session.getSzamlak();

                    Session.forceRefresh = false;
                }
            }.start();
        }
	}

	/**
	 * Returns bejelntkezesiAdatok
	 * @return
	 */
	public static Output_HB_BEJELENTKEZES getBejelentkezesiAdatok() {
		return bejelentkezesiAdatok;
	}
	
	/**
	 * Sets {@code bejelentkezesiAdatok}
	 * @param bejelentkezesiAdatok
	 */
	public static void setBejelentkezesiAdatok(
			Output_HB_BEJELENTKEZES bejelentkezesiAdatok) {
		Session.bejelentkezesiAdatok = bejelentkezesiAdatok;
	}


	/**
	 * Gets mobilalkalmazasToken
	 * @return
	 */
	public static String getMobilalkalmazasToken() {
		return mobilalkalmazasToken;
	}

	/**
	 * Sets mobilalkalmazasToken
	 * @param mobilalkalmazasToken
	 */
	public static void setMobilalkalmazasToken(String mobilalkalmazasToken) {
		Session.mobilalkalmazasToken = mobilalkalmazasToken;
	}
	
	/**
	 * Get account list directly from cache
	 * @return
	 */
	public static List<Account> getSzamlakFromCache() {

		List<Account> result = null;
		
		// Nothing is returned until the account page is marked loaded. When no list is cached, a
		// NORMAL background refresh is started; it runs on another thread, so this call normally
		// still returns null.
		if(accountPageLoaded) {
			if(szamlak == null) {
				Session.forceRefresh = false;
				forceRefresh(InputAncestor.RefreshType.NORMAL);
			}
			if(szamlak != null) {
				result = szamlak.getSzamlak();
			}
		}

		return result;
	}

    public static Output_000 getSzamlakFromCache000() {

        Output_000 result = null;

        if(accountPageLoaded) {
            if(szamlak == null) {
                Session.forceRefresh = false;
                forceRefresh(InputAncestor.RefreshType.NORMAL);
            }
            if(szamlak != null) {
                result = szamlak;
            }
        }

        return result;
    }
	/**
	 * Returns the cached list, reloading it first when needed. When the identification data is
	 * null or empty, a new empty Output_000 is returned and nothing cached is touched.
	 */
	public static Output_000 getSzamlak() {
		Output_000 szamlak;
		//Bejelentkezve van-e
		if(Identity.getIsIdentificationData() != null && Identity.getIsIdentificationData().length() != 0) {
			
			synchronized(mobilalkalmazasToken) {
			
				// The local copy shadows the field, so the checks below never change the field
				// itself.
				boolean forceRefresh = Session.forceRefresh;
				if(Session.szamlak == null) {
					forceRefresh = true;
				}
				
				int accountRefreshTime = 1000; //milisec
				try {
					String str = (String) ((MBean) bejelentkezesiAdatok.getMbeans().get("MobilalkalmazasSettings")).getNormalMbeans().get("AccountRefreshTime");
					// The setting is in seconds, e.g. "60" gives 60,000 ms. A missing login answer
					// or setting, or a non-number, falls back to 300,000 ms (five minutes).
					accountRefreshTime *= Integer.parseInt(str);
				} catch (Exception e) {
					e.printStackTrace();
					accountRefreshTime = 300000;
				}
				if(System.currentTimeMillis() - lastRefresh > accountRefreshTime) {
					forceRefresh = true;
				}

                if(Session.szamlak != null && !Session.szamlak.isSuccess()) {
                    // retry a failed answer only after a longer delay
                    if(System.currentTimeMillis() - lastRefresh > 200000) {
                        forceRefresh = true;
                    }
                }

				// On reload the account history cache is emptied too, so histories are fetched
				// again for the new list.
				if(forceRefresh) {
					// clear 002 cache also
					CacheFor002.clearCache();

					Session.szamlak = (Output_000) WebServiceCall.sendMessage(new Input_000());

                    // reorder the accounts by Constants.accountOrder
                    if(Session.szamlak != null && Session.szamlak.getSzamlak() != null) {
                        List<Account> accountlist = Session.szamlak.getSzamlak();
                        // The copy keeps the accounts while the answer's own list is cleared and
                        // refilled in the order of Constants.accountOrder, matched by class simple
                        // name. Accounts that match no entry are not re-added, and an entry listed
                        // twice adds its accounts twice.
                        List<Account> orderedAccountlist = new ArrayList<Account>(accountlist);

                        Session.szamlak.getSzamlak().clear();

                        for(Class clazz : Constants.accountOrder) {
                            for(Account account : orderedAccountlist) {
                                if(account.getClass().getSimpleName().equals(clazz.getSimpleName())) {
                                    Session.szamlak.getSzamlak().add(account);
                                }
                            }
                        }
                    }
					// Stamped even when the answer is null or failed; this starts both the refresh
					// interval and the 200 s retry delay.
					lastRefresh = System.currentTimeMillis();
				}
			}
			szamlak = Session.szamlak;
		} else {
			// In case of null or not logged in !!!
			szamlak = new Output_000();
		}
		return szamlak;
	}

	/**
	 * Refreshes cards
	 */
	public static void refreshCards() {
		cards = null;
	}

	/**
	 * Gates both cache getters; while false they return null without starting a refresh.
	 */
	public static void setAccountPageLoaded(boolean accountPageLoaded) {
		Session.accountPageLoaded = accountPageLoaded;
	}
	
	public static void setSzamlak(Output_000 szamlak) {
		Session.szamlak = szamlak;
	}
	

}
