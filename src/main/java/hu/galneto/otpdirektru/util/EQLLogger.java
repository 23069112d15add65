/*
 * Static logging helpers whose log, logDebug and logError bodies are empty, so every call through
 * them produces no output; mapToString is the one helper returning its text to the caller.
 */
package hu.galneto.otpdirektru.util;

import java.util.List;
import java.util.Map;

/**
 * Logger class. Logging is currently turned off, all log calls do nothing.
 * 
 */
public class EQLLogger {

    /**
     * Logs the argument.
     * 
     * @param message the data which we want to log.
     */
    public static void log(String message) {
    }

    public static void logDebug(String message) {
    }

    public static void logError(String message) {
    }
    
    public static void logMap(Map map) {
        StringBuffer sb = new StringBuffer();
        sb.append("map: " + map);
        for (Object key : map.keySet()) {
            sb.append("\n\t" + key + ": " + map.get(key));
        }
    }
    
    public static void logList(List list) {
        StringBuffer sb = new StringBuffer();
        sb.append("list:");
        for (Object key : list) {
            sb.append("\n\t" + key);
        }
    }
    
    /**
     * The result starts with the map's own toString, then repeats each entry tab-prefixed, so
     * {a=1} gives "map: {a=1}" followed by a tab and "a: 1".
     */
    public static String mapToString(Map<String,String> map) {
        StringBuffer sb = new StringBuffer();
        sb.append("map: " + map);
        for (Object key : map.keySet()) {
            sb.append("\t" + key + ": " + map.get(key));
        }
        return sb.toString();
    }
    
    /**
     * Passes leading 100-character pieces to log while the remainder is longer than 100.
     */
    public static void logLongString(String s) {
        int maxLength = 100;
        while (s.length() > maxLength) 
        {
            EQLLogger.log(s.substring(0, maxLength));
            s = s.substring(maxLength);
        }
    }

}
