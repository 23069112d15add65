/*
 * Holds global configuration: the base server address, read from a system property with a default,
 * the web service endpoint built from it, a list of selectable servers, and timing constants.
 */
package hu.galneto.otpdirektru.util;

import java.net.MalformedURLException;
import java.net.URL;

public final class Settings
{
    public static final boolean IS_TEST_MAP = false;
    public static final boolean IS_SERVER_CHANGER = false;
    
    /**
     * Not final; ResourceUtil.loadBranchList reads it to choose its layout file.
     */
    public static String BASEURLSTRING = System.getProperty("otpdirektru.baseurl", "https://online.example");
    
    /**
     * serverNames and serverAddresses are parallel arrays: the name at an index labels the address
     * at the same index.
     */
    public static String[] serverNames = {"Pilot test", "Internet -> M1", "BUD \u2013> M1", "BUD \u2013> BU", "MSK -> BU", "Kiev -> BU"};
    public static String[] serverAddresses = {"https://online.example", "https://staging.online.example", "http://192.168.20.100:3001", "http://192.168.214.31:63001", "http://192.168.20.9:63001", "http://192.168.20.9:63001"};
    
    public static final long SIMULATE_WAIT_TIME = 1L;
    public static final long POLLER_TIMEOUT = 1200000L;
    public static final long POLLING_TIME = 2000L;

    public static final long FAILED_ACCOUNTS_REFRESH_TIME = 200 * 1000L;
    
    public static String getWebServiceURL(){
    	return BASEURLSTRING + "/mwaccesspublic/mwaccess";
    }
    /**
     * Computed once when the class initializes, so it keeps the old value if BASEURLSTRING is
     * reassigned later, while getWebServiceURL reflects the current base.
     */
    public static String WEBSERVICEURL = getWebServiceURL();

    /**
     * Stays null until a Settings instance is constructed; each construction parses the current
     * BASEURLSTRING again, and a malformed value leaves the previous URL in place.
     */
    public static URL BASEURL = null;

    public Settings()
    {
        try
        {
            BASEURL = new URL( BASEURLSTRING );
        }
        catch ( MalformedURLException e )
        {
            e.printStackTrace();
        }
    }

}
