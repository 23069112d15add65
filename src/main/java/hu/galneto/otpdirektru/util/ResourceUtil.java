/*
 * Holds process-wide static caches of branch entities and of service groups and providers, and
 * loads classpath resources. loadBranchList chooses a bundled service layout XML by comparing
 * Settings.BASEURLSTRING, reads it into a string with inputStreamToString, parses it and keeps the
 * parsed group and provider maps until they are cleared. The getters return the cached collections
 * themselves, so every caller shares and can change the same instances.
 */
package hu.galneto.otpdirektru.util;

import hu.galneto.otpdirektru.communication.output.servicepayment.Output_SERVICELAYOUT;
import hu.galneto.otpdirektru.communication.parser.Parser_SERVICELAYOUT;
import hu.galneto.otpdirektru.threestep.BranchEntity;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceGroup;
import hu.galneto.otpdirektru.threestep.ServicePayment.ServiceProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ResourceUtil
{
    private static ArrayList<BranchEntity> branchList;

    public static boolean isBranchListSaved()
    {
        // A list that was set but is empty counts as not saved, the same as one that was never
        // set.
        return branchList != null && branchList.size() > 0;
    }

    public static ArrayList<BranchEntity> getBranchList()
    {
        return branchList;
    }

    public static void setBranchList( ArrayList<BranchEntity> branches )
    {
        // Keeps the caller's list reference, so later changes the caller makes to that list are
        // visible here.
        branchList = branches;
    }

    private static LinkedHashMap<Integer, ServiceGroup> servicegrouplist;
    public static LinkedHashMap<Integer, ServiceGroup> getServiceGroupList(){
        return servicegrouplist;
    }
    
    private static HashMap<Integer, ServiceProvider> serviceproviderlist;
    public static HashMap<Integer, ServiceProvider> getServiceProviderList(){
        return serviceproviderlist;
    }
    
    /**
     * Empties the three collections in place instead of dropping them; once servicegrouplist is
     * empty, the next loadBranchList call parses the layout again.
     */
    public static void clearBranchListAndServices(){
    	branchList.clear();
    	servicegrouplist.clear();
    	serviceproviderlist.clear();
    }

    public static void loadBranchList()
    {	
    	// Load-once guard: the layout is parsed only when no service groups are cached, so
    	// repeated calls do nothing until the groups are cleared.
    	if (servicegrouplist == null || servicegrouplist.size() == 0)
        {
            EQLLogger.logDebug("loadBranchList start");
            
            Parser_SERVICELAYOUT parserService = new Parser_SERVICELAYOUT();
            
            String xml;
            
            // Pick the service layout XML that matches the configured server
            if(Settings.BASEURLSTRING.equals("https://online.example")){
            	xml = inputStreamToString(ResourceUtil.getXmlResource("Test_XML/ebppxml.xml"));
            } else {
            	// The comparison is by exact string, so a base URL that differs only by a trailing
            	// slash falls through to the last layout file.
            	if(Settings.BASEURLSTRING.equals("https://staging.online.example") || Settings.BASEURLSTRING.equals("http://192.168.20.100:3001")){
            	xml = inputStreamToString(ResourceUtil.getXmlResource("Test_XML/ebppxmlm1.xml"));
            	} else {
            	xml = inputStreamToString(ResourceUtil.getXmlResource("Test_XML/ebppxmlbp.xml"));
            	}
            }

            Output_SERVICELAYOUT layout = parserService.parseData(xml);
            
            // Both maps come from the same parsed layout and replace whatever references were held
            // before.
            servicegrouplist = layout.getGroupList();
            serviceproviderlist = layout.getProviderList();
            
            EQLLogger.logDebug("loadBranchList end");
        }
    }
    
    public static final String resourcesUrl = "assets/";
    public static final String xmlsUrl = "hu/galneto/otpdirektru/communication/XML/";

    public static InputStream getResource( String resource )
    {
        // The path is relative to the class loader root under the assets prefix; the result is
        // null when no such resource exists.
        return ResourceUtil.class.getClassLoader().getResourceAsStream( resourcesUrl + resource );
    }

    public static BufferedReader getLangResource( String resource )
    {
        InputStream is = ResourceUtil.class.getClassLoader().getResourceAsStream( resourcesUrl + resource );

        InputStreamReader reader = null;
        try
        {
            reader = new InputStreamReader( is, "UTF-8" );
        }
        catch ( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }
        BufferedReader buf = null;
        // The result is null only when the reader could not be created because the encoding was
        // rejected.
        if ( reader != null )
            buf = new BufferedReader( reader );
        return buf;
    }
    
    public static InputStream getXmlResource( String xmlresource )
    {
        return ResourceUtil.class.getClassLoader().getResourceAsStream( xmlsUrl + xmlresource );
    }
    
    /**
     * Reads line by line and appends a newline after each line, so line endings become \n and the
     * text always ends with one: a, CRLF, b becomes a, \n, b, \n. Bytes are decoded with the
     * platform default charset. Any exception, including one from a null stream, is swallowed and
     * null is returned; a reader that was created is closed either way.
     */
    public static String inputStreamToString(InputStream is){ 
    	String s = null;
    	BufferedReader reader = null;
    	try {
    		StringBuffer out = new StringBuffer(); 
    		// The array is never filled; only its length is used, to set the reader buffer to 8192
    		// characters.
    		byte[] b = new byte[8192]; 
    		reader = new BufferedReader(new InputStreamReader(is), b.length);
    	       
    	    String line = reader.readLine(); 
    	    while (line != null) { 
    	    	out.append(line +"\n");
    	        line = reader.readLine();
    	    } 
    	  s = out.toString();
    	} catch (Exception e) {
    	} finally {
    		if (reader != null) {
    			try { reader.close(); } catch (Exception e) {}
    		}
    	}
    	return s;
    }

}
