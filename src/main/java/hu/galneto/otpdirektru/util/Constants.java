/*
 * Collects shared constant values: preference keys, language codes with their image and
 * three-letter code mappings, menu definition keys, traffic filters, account-type names and the
 * order in which account item classes are listed. The three maps are filled by static initializers
 * when the class first loads. LanguageProperties stores the chosen language under
 * SETTINGSPREF_LANGUAGE and a per-language downloaded file version under keys built from
 * SETTINGSPREF_DOWNLOADED_VERSION_START.
 */
package hu.galneto.otpdirektru.util;

import hu.galneto.otpdirektru.R;
import hu.galneto.otpdirektru.communication.output.output_000.AccountItem;
import hu.galneto.otpdirektru.communication.output.output_000.CardItem;
import hu.galneto.otpdirektru.communication.output.output_000.DepositItem;
import hu.galneto.otpdirektru.communication.output.output_000.LoanItem;
import hu.galneto.otpdirektru.communication.output.output_000.UnavailableItem;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    public Constants() {
        super();
    }
    public static final String HISTORY_TYPE_ACCOUNT = "AccountHistory";

    public static final String HISTORY_TYPE_DEPOSIT = "DepositHistory";
    
    /**
     * Each account-type value equals the simple name of the matching item class in accountOrder,
     * and these values are the keys of ACCOUNT_NAMES.
     */
    public static final String ACCOUNT_TYPE_CARD = "CardItem";
    public static final String ACCOUNT_TYPE_LOAN = "LoanItem";
    public static final String ACCOUNT_TYPE_DEPOSIT = "DepositItem";
    public static final String ACCOUNT_TYPE_ACCOUNT = "AccountItem";    

    /**
     * Key of a login-preference flag; the login keys below store the remembered account's number
     * and id.
     */
    public static final String LOGINPREF_NEED_TO_REMEMBER = "needToRemember";
    /**
     * Account number of a previously logged in account. Saved into the shared PREF. 
     */
    public static final String LOGINPREF_ACCOUNT_NUMBER = "accountNumber";
    /**
     * Account id of a previously logged in account. Saved into the shared PREF. 
     */
    public static final String LOGINPREF_ACCOUNT_ID = "accountID";
    /**
     * Amount separator character in the CIS. It is different because sometimes 
     * we provide the HOBA with data like "10000.00 RUR".   
     */
    public static final String AMOUNT_SEPARATOR_STRING = " ";
    /**
     * Amount decimal separator character in the CIS.    
     */
    public static final String AMOUNT_DECIMAL_STRING = ".";
    
    /**
     * Key of the selected language in the settings preferences.
     */
    public static final String SETTINGSPREF_LANGUAGE = "language";
    /**
     * Prefix only: the full key appends the language code, so "ru" gives "downloadedver_ru", whose
     * value is the last server version whose language file was saved.
     */
    public static final String SETTINGSPREF_DOWNLOADED_VERSION_START = "downloadedver_";
    
    /**
     * getLanguage does not fall back to this value: a device locale other than Russian yields
     * LANGUAGE_EN.
     */
    public static final String LANGUAGE_DEFAULT = "ru";
    public static final String LANGUAGE_EN= "en";
    
    /**
     * Maps each of the two language codes to a drawable resource id.
     */
    public static Map<String, Integer> LANGUAGE_IMAGES = new HashMap<String, Integer>();
    static {
        LANGUAGE_IMAGES.put(LANGUAGE_DEFAULT, R.drawable.rub_s1);
        LANGUAGE_IMAGES.put(LANGUAGE_EN, R.drawable.gbp_s1);
    }

    /**
     * Keys equal LANGUAGE_DEFAULT and LANGUAGE_EN but are written as literals, so changing those
     * constants would not update this map.
     */
    public static Map<String, String> LANGUAGE_TO_MW = new HashMap<String, String>();
    static {
        LANGUAGE_TO_MW.put("ru", "RUS");
        LANGUAGE_TO_MW.put("en", "ENG");
    }
    
    public static final String CURRENCY_RU = "RUR";
    
    public static final String TRANSFER_TYPE_CARD = "CARD";
    
    public static final String REPEAT_TRANSACTION = "repeat_transaction";
    
    /**
     * Keys naming menu levels and, below, menu item attributes.
     */
    public static final String MENUS = "menus";
    public static final String SUBMENU = "submenu";
    public static final String MENUITEM = "menuitem";
    
    public static final String MENU_ID = "id";
    public static final String MENU_ICON = "icon";
    public static final String MENU_LAYOUT = "layout";
    public static final String MENU_TEXTID = "textid";
    public static final String MENU_CONTROLLER = "controller";
    public static final String MENU_PROCEDURE = "procedure";

    public static final String TRAFFIC_TYPE_ALL = "all";
    public static final String TRAFFIC_TYPE_CREDIT = "credit";
    public static final String TRAFFIC_TYPE_LOAD = "load";
    
    public static final int TRANSACTION_SMSRESEND_COUNT = 5;
    
    public static final String MULTITASKING_OPTION_NAME = "multitaskingEnabled";
    
    /**
     * Maximum account name lengths, one for phone and one for tablet layouts.
     */
    public static final int ACCOUNT_NAME_MAXLENGTH_MOBIL = 15;
    public static final int ACCOUNT_NAME_MAXLENGTH_TABLET = 20;
    
    /**
     * Maps each account-type string to a plural name; the unavailable type has no ACCOUNT_TYPE
     * constant, so its key "UnavailableItem" is written as a literal matching the UnavailableItem
     * class name.
     */
    public final static Map<String, String> ACCOUNT_NAMES;
    static {
        ACCOUNT_NAMES = new HashMap<String, String>();
        ACCOUNT_NAMES.put(Constants.ACCOUNT_TYPE_CARD, "cards");
        ACCOUNT_NAMES.put(Constants.ACCOUNT_TYPE_LOAN, "loans");
        ACCOUNT_NAMES.put(Constants.ACCOUNT_TYPE_DEPOSIT, "deposits");
        ACCOUNT_NAMES.put(Constants.ACCOUNT_TYPE_ACCOUNT, "currentaccounts");
        ACCOUNT_NAMES.put("UnavailableItem", "unavailableaccounts");
    };
    
    
    /**
     * The order for listing the bank items
     */
    public static final Class accountOrder[] = new Class[] {CardItem.class, LoanItem.class, DepositItem.class, AccountItem.class, UnavailableItem.class};
    
}
