package hu.galneto.otpdirektru.util;

import android.app.Activity;

import java.util.List;

public interface ILanguageProperties {

    /**
     * Returns the text for a key, or the key itself when no entry exists.
     * FormatUtil.translateMessage detects a miss by comparing the result with the input.
     */
    public abstract String getMessage(String message);

    /**
     * Returns with the message which is identified by begin and end.
     * 
     * @param begin the first part of the message identifier
     * @param end the second part of the message identifier
     * @return the properties entry where the first part of the property key is begin and the second end. If such property does not exists,
     *         begin + end is returned
     */
    public abstract String getMessage(String begin, String end);

    /**
     * Switches the language and reloads its dictionaries.
     */
    public abstract void setLanguage(Activity activity, String lang);

    public abstract String getLanguage(Activity activity);

    /**
     * Returns the rest of every key that starts with prefix, without duplicates.
     */
    public abstract List<String> getSubfixesForPrefix(
            String prefix);

}
