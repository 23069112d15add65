/*
 * Converts between Date and String in three fixed patterns, each with a date-only and a
 * date-with-time formatter kept in static fields: slashed day/month/year, dotted year.month.day,
 * and dotted day.month.year (the En variants). Each conversion has a Date-to-String and a
 * String-to-Date overload under one name. Formatting null gives "-" except for the two long dotted
 * overloads, which give null; parsing gives null whenever the formatter throws, so a null or
 * malformed string never raises an exception to the caller.
 */
package hu.galneto.otpdirektru.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Slash-separated day-first patterns; day and month are zero-padded, so a single-digit day
     * prints as two digits.
     */
    private static SimpleDateFormat inputFormatter = new SimpleDateFormat("dd/MM/yyyy");
    private static SimpleDateFormat longInputFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    
    /**
     * Dotted day-first patterns; these two are public, unlike the others.
     */
    public static SimpleDateFormat inputDotFormatterEn = new SimpleDateFormat("dd.MM.yyyy");
    public static SimpleDateFormat longDotInputFormatterEn = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    
    /**
     * Dotted year-first patterns, the reverse field order of the En variants above.
     */
    private static SimpleDateFormat inputDotFormatter = new SimpleDateFormat("yyyy.MM.dd");
    private static SimpleDateFormat longDotInputFormatter = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
    
    public static String inputDateFormat(Date date) {
        String result;
        if (date == null) {
            result = "-";
        } else {
            result = inputFormatter.format(date);
        }
        return result;
    }
    
    /**
     * SimpleDateFormat is lenient by default, so an out-of-range field such as day 32 rolls into
     * the next month rather than failing, and text after a complete date is ignored.
     */
    public static Date inputDateFormat(String dateString) {
        Date date;
        try {
            date = inputFormatter.parse(dateString);
        } catch (Exception e) {
            date = null;
        }
        return date;
    }
    
    public static String inputLongDateFormat(Date date) {
        String result;
        if (date == null) {
            result = "-";
        } else {
            result = longInputFormatter.format(date);
        }
        return result;
    }
    
    public static Date inputLongDateFormat(String dateString) {
        Date date;
        try {
            date = longInputFormatter.parse(dateString);
        } catch (Exception e) {
            date = null;
        }
        return date;
    }


    public static String inputDateDottedFormat(Date date) {
        String result;
        if (date == null) {
            result = "-";
        } else {
            result = inputDotFormatter.format(date);
        }
        return result;
    }
    
    public static Date inputDateDottedFormat(String dateString) {
        Date date;
        try {
            date = inputDotFormatter.parse(dateString);
        } catch (Exception e) {
            date = null;
        }
        return date;
    }
    
    /**
     * A string produced by the Date overload below, which formats in GMT, parses back here in the
     * default zone, so the round trip moves the instant by that zone's offset from GMT.
     */
    public static Date inputLongDotDateFormat(String dateString) {
        Date date;
        try {
            date = longDotInputFormatter.parse(dateString);
        } catch (Exception e) {
            date = null;
        }
        return date;
    }
    
    public static String inputLongDotDateFormat(Date date) {
        String result;
        if (date == null) {
            result = null;
        } else {
            // The GMT zone is set on a copy, so the shared formatter keeps its zone
            // and inputLongDotDateFormat(String) parses in the default zone.
            SimpleDateFormat gmtFormatter = (SimpleDateFormat) longDotInputFormatter.clone();
            gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            result = gmtFormatter.format(date);
        }
        return result;
    }

    public static String inputDateDottedFormatEn(Date date) {
        String result;
        if (date == null) {
            result = "-";
        } else {
            result = inputDotFormatterEn.format(date);
        }
        return result;
    }
    
    public static Date inputDateDottedFormatEn(String dateString) {
        Date date;
        try {
            // The GMT zone is set on a copy, so the shared formatter keeps its zone
            // and inputDateDottedFormatEn(Date) formats in the default zone.
            SimpleDateFormat gmtFormatter = (SimpleDateFormat) inputDotFormatterEn.clone();
            gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = gmtFormatter.parse(dateString);
        } catch (Exception e) {
            date = null;
        }
        return date;
    }
    
    public static Date inputLongDotDateFormatEn(String dateString) {
        Date date;
        try {
            date = longDotInputFormatterEn.parse(dateString);
        } catch (Exception e) {
            date = null;
        }
        return date;
    }
    
    /**
     * Formats with the shared formatter's zone, not with a GMT copy as
     * inputLongDotDateFormat(Date) does.
     */
    public static String inputLongDotDateFormatEn(Date date) {
        if (date == null) {
            return null;
        } else {
            return longDotInputFormatterEn.format(date);
        }
    }

}
