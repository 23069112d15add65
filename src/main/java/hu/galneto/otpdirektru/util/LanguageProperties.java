/*
 * Translates message keys for the current language using two in-memory dictionaries: a default one
 * read from a bundled resource named language_<lang>.txt and a downloaded one read from the
 * app-private file lfile_<lang>. Lookups try the downloaded dictionary, then the default, then
 * fall back to the key itself. initialize resolves the language from the settings preferences or
 * the device locale and calls setLanguage, which reloads both dictionaries, saves the choice and
 * starts a background thread that fetches a newer file when the server's version differs from the
 * stored one. synchObject serializes language changes with that thread's file write and reload.
 */
package hu.galneto.otpdirektru.util;

import android.app.Activity;
import android.content.SharedPreferences;

import hu.galneto.otpdirektru.communication.webservice.WSUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class LanguageProperties implements ILanguageProperties {

    private static LanguageProperties instance = new LanguageProperties();
    public static LanguageProperties instance() {
        return instance;
    }
    
    
    private LanguageProperties() {}
    
    private static final String url = Settings.BASEURLSTRING + "/homebank/do/properties/";

    private static final String urlversion = url + "languagefileversion";

    private static final String urlfile = url + "languagefile";

    private static String currentLanguage = null;
    private static Object synchObject = new Object();
    private static Map<String,String> defaultDictionary = new HashMap<String,String>();
    /**
     * Volatile and only ever replaced wholesale, never edited in place, so a reader sees either
     * the old or the complete new map.
     */
    private static volatile Map<String,String> downloadedDictionary = new HashMap<String,String> ();


    /* (non-Javadoc)
     * @see hu.galneto.otpdirektru.util.ILanguageProperties#getMessage(java.lang.String)
     */
    @Override
    public String getMessage(String message) {
        // Returning the key itself on a miss lets callers such as FormatUtil.translateMessage
        // detect an untranslated key by comparing the result with the key.
        String downloadedMessage = downloadedDictionary.get(message);
        if (downloadedMessage != null) {
            message = downloadedMessage;
        } else {
            String defaultMessage = defaultDictionary.get(message);
            if (defaultMessage != null) {
                message = defaultMessage;
            }
        }
        return message;
    }
    
    /* (non-Javadoc)
     * @see hu.galneto.otpdirektru.util.ILanguageProperties#getMessage(java.lang.String, java.lang.String)
     */
    @Override
    public String getMessage(String begin, String end) {
        // Which key wins among several matches depends on HashMap iteration order, which is
        // unspecified.
        String retval = getFirstMessage(begin, end, downloadedDictionary);
        if (retval == null) {
            retval = getFirstMessage(begin, end, defaultDictionary);
        }
        if (retval == null) {
            retval = begin + end;
        }
        return retval;
    }

    /**
     * Begin and end may overlap: with begin "ab" and end "bc", the key "abc" matches, since only
     * startsWith and endsWith are tested.
     */
    private String getFirstMessage(String begin, String end,
            Map<String, String> dict) {
        String foundValue = null;
        for (String s : dict.keySet()) {
            if (s.startsWith(begin) && s.endsWith(end)) {
                foundValue = dict.get(s);
                break;
            }
        }
        return foundValue;
    }

    /**
     * getLanguage is called for its side effect of filling currentLanguage, which is then passed
     * to setLanguage.
     */
    public static void initialize(final Activity activity) {
        instance().getLanguage(activity);
        instance().setLanguage(activity, currentLanguage);
    }

    /* (non-Javadoc)
     * @see hu.galneto.otpdirektru.util.ILanguageProperties#setLanguage(android.app.Activity, java.lang.String)
     */
    @Override
    public void setLanguage(final Activity activity, final String lang) {
        synchronized (synchObject) {
            // Set before loading because both loaders read currentLanguage, and
            // loadDownloadedDictionary loads only when it equals the requested language.
            currentLanguage = lang;
            EQLLogger.log("setting language to: " + currentLanguage);
            loadDefaultDictionaryFromFileSystem();
            loadDownloadedDictionary(activity, currentLanguage);
            startLanguageDownloadingThread(activity);
            SharedPreferences prefs = EQLSharedPreferences.getSettingsPreferences(activity);
            if (prefs != null) {
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString(Constants.SETTINGSPREF_LANGUAGE, currentLanguage);
                editor.commit();
            }
        }
    }

    /* (non-Javadoc)
     * @see hu.galneto.otpdirektru.util.ILanguageProperties#getLanguage(android.app.Activity)
     */
    @Override
    public String getLanguage(Activity activity) {
        // Resolved once and cached; a null activity gives null preferences and goes straight to
        // the locale check, which yields "ru" only for a Russian locale and "en" for any other.
        if (currentLanguage == null) {
            SharedPreferences prefs = EQLSharedPreferences.getSettingsPreferences(activity);
            if (prefs != null) {
                currentLanguage = prefs.getString(Constants.SETTINGSPREF_LANGUAGE, null);
            }
            if (currentLanguage == null) {
                String language = Locale.getDefault().getLanguage();
                if ("ru".equals(language)) {
                    currentLanguage = "ru";
                } else {
                    currentLanguage = "en";
                }
            }
        }
        return currentLanguage;
    }

    private static void loadDefaultDictionaryFromFileSystem() {
        try {
            // The map is replaced before reading, so a missing resource or a read failure leaves
            // an empty or partly filled default dictionary.
            defaultDictionary = new HashMap<String,String> ();
            BufferedReader br = ResourceUtil.getLangResource("language_" + currentLanguage + ".txt");
            if (br != null) {
                try {
                    inputStreamReadToMap(br, "defaultDictionary " + currentLanguage, defaultDictionary);
                } finally {
                    br.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startLanguageDownloadingThread(final Activity activity) {
        // Captured so a later language change does not alter which file and preference key this
        // thread writes.
        final String lang = currentLanguage;
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    EQLLogger.log("Start getting version: " + lang);
                    SharedPreferences prefs = EQLSharedPreferences.getSettingsPreferences(activity);
                    if (prefs != null) {
                        String currentlySavedVersionForLang = prefs.getString(Constants.SETTINGSPREF_DOWNLOADED_VERSION_START + lang, null);
     
                        String serverVersion = WSUtil.getDataFromUrl(urlversion, null);
                        // The reply must be "version=" followed by at least one character;
                        // "version=12" leaves "12". A stored version of null, as before the first
                        // download, never equals it, so the file is then fetched.
                        if (serverVersion != null && serverVersion.length() > "version=".length() && serverVersion.startsWith("version=")) {
                            serverVersion = serverVersion.substring("version=".length());
                            
                            EQLLogger.log("Checking if the versions are the same: " + serverVersion + " - " + currentlySavedVersionForLang);
                            if (!serverVersion.equals(currentlySavedVersionForLang)) {
                                EQLLogger.log("Server version is not the same: " + serverVersion);
                                String answer = WSUtil.getDataFromUrl(urlfile, null);
                                if (answer != null) {
                                    // Writing and reloading under synchObject keeps them from
                                    // interleaving with setLanguage; the reload only takes effect
                                    // if lang is still the current language, though the file and
                                    // version are saved either way.
                                    synchronized (synchObject) {
                                        FileOutputStream fos = activity.openFileOutput("lfile_" + lang, 0);
                                        fos.write(answer.getBytes());
                                        fos.close();
                                        
                                        loadDownloadedDictionary(activity, lang);
                                        final SharedPreferences.Editor editor = prefs.edit();
                                        // The version is stored after the file is written, so a
                                        // failed write skips this and the next run retries the
                                        // download.
                                        editor.putString(Constants.SETTINGSPREF_DOWNLOADED_VERSION_START + lang, serverVersion);
                                        editor.commit();
                                        EQLLogger.log("The new version is downloaded: " + serverVersion);

                                    }
                                }
                            }
                        } else {
                            EQLLogger.logError("Can't reach the language properties file");
                        }
                    }
                } catch (Exception e) {
                    EQLLogger.logError(e.getMessage());
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    private static void loadDownloadedDictionary(Activity activity, final String lang) {
        if (currentLanguage != null && currentLanguage.equals(lang)) {
            // the current language must be set and equal to the desired one,
            // else there is no need to load it
            try {
                Map<String,String> loaded = new HashMap<String,String> ();
                // Opening fails when no file has been downloaded yet, which sends control to the
                // catch and leaves an empty downloaded dictionary.
                FileInputStream fis = activity.openFileInput("lfile_"+lang);
                try {
                    InputStreamReader ir = new InputStreamReader(fis, "UTF-16LE");
                    BufferedReader br = new BufferedReader(ir);
                    inputStreamReadToMap(br, "lang", loaded);
                } finally {
                    fis.close();
                }
                // Published only after the whole file is read, so lookups never see a half-filled
                // downloaded map.
                downloadedDictionary = loaded;
            } catch (Exception e) {
                downloadedDictionary = new HashMap<String,String> ();
                EQLLogger.logError("Couldn't load the downloaded file: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits each line at its first '=': "a=b=c" gives key "a" and value "b=c". Lines with no '='
     * or starting with '=' are skipped, and a later duplicate key overwrites an earlier one. The
     * language argument only labels the progress message logged every 1000 lines.
     */
    public static void inputStreamReadToMap(BufferedReader reader, String language, Map<String, String> map) throws Exception {
        int saved = 0;
        String s = reader.readLine();
        while (s != null) {
            saved++;
            int i = s.indexOf('=');
            if (i > 0) {
                String key = s.substring(0, i);
                String msg = s.substring(i + 1);
                map.put(key, msg);
            }
            if (saved % 1000 == 0) {
                EQLLogger.log("loaded " + saved + " lines for " + language);
            }
            s = reader.readLine();
        }
    }

    /**
     * Opening in mode 0 truncates the file, so the next load yields an empty downloaded dictionary
     * and lookups fall back to the defaults; the stored version is not reset, so no new download
     * follows until the server version changes.
     */
    protected void deleteDownloadedLanguageFile(Activity activity, String language) {
        FileOutputStream fos;
        try {
            fos = activity.openFileOutput("lfile_" + language, 0);
            fos.write("".getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /* (non-Javadoc)
     * @see hu.galneto.otpdirektru.util.ILanguageProperties#getSubfixesForPrefix(java.lang.String)
     */
    @Override
    public List<String> getSubfixesForPrefix(String prefix) {
        // Downloaded suffixes come first, then default ones not already present; downloaded {p.a}
        // and default {p.a, p.b} with prefix "p." give [a, b].
        List<String> dow = getSubfixesForPrefix(prefix, downloadedDictionary);
        List<String> def = getSubfixesForPrefix(prefix, defaultDictionary);
        for (String s : def) {
            if (dow.indexOf(s) < 0) {
                dow.add(s);
            }
        }
        return dow;
    }
    
    /**
     * An empty prefix returns every key; null keys are skipped.
     */
    private static List<String> getSubfixesForPrefix(String prefix, Map<String, String> dictionary) {
        List<String> subfixes = new ArrayList<String>();
        Set<String> keys = dictionary.keySet();
        for (String s : keys) {
            if (s != null && s.startsWith(prefix)) {
                subfixes.add(s.substring(prefix.length()));
            }
        }
        return subfixes;
    }
    

}
