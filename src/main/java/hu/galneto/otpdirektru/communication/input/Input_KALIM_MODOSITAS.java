/*
 * Card limit change request whose two limits are stored as signed nine-digit strings. validate
 * looks up the card's account among the cards held by the communication instance. It applies the
 * minimum and maximum limit checks only when that account was found and is not treated as a
 * currency account. Fixed time-based limit fields are copied in from a constant map before the
 * card number and limits are set.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.input.validator.BankCardValidator;
import hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;
import hu.galneto.otpdirektru.communication.output.output_000.Szamla;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Input_KALIM_MODOSITAS extends InputAncestorWithMobilToken {

    public static final String ATM_LIMIT = "ATMlimit";
    public static final String LIMIT = "isLimit";
    public static final String CARD_NUMBER = "isCardNumber";
	
    /**
     * Zero values for the time-based limit and its expiry are sent with every request. They are
     * applied first, so the setters that follow cannot be overwritten by them.
     */
    private static final Map<String, String> CONSTANTS_MAP;
    static {
        Map<String, String> map = new HashMap<String, String>();
        map.put("ATMidokorlatoslimit", "+000000000");
        map.put("isTimeBasedLimit", "+000000000");
        map.put("ATMidoklimitlejarat", "0000");
        map.put("isTimeLimitValidity", "0000");
        CONSTANTS_MAP = map;
    }
    /**
     * Created lazily on first use and shared by all instances through getFormatter.
     */
    private static DecimalFormat format = null;

	
    
    
    
    public Input_KALIM_MODOSITAS(String isCardNumber, long isLimit, long ATMlimit) {
        super();
        setObjects(CONSTANTS_MAP);
        setIsCardNumber(isCardNumber);
        setIsLimit(isLimit);
        setATMlimit(ATMlimit);
    }
	
	public long getATMlimit() {
        return getLongValue("ATMlimit");
    }

    public void setATMlimit(long ATMlimit) {
        setLongValue("ATMlimit", ATMlimit);
    }

  
    public long getIsLimit() {
        return getLongValue("isLimit");
    }

    public void setIsLimit(long isLimit) {
        setLongValue("isLimit", isLimit);
    }

    
	public String getIsCardNumber() {
		return map.get("isCardNumber");
	}
	public void setIsCardNumber(String isCardNumber) {
		map.put("isCardNumber", isCardNumber);
	}

	/**
	 * Both limit setters go through this override. For example, 50000 is stored as "+000050000":
	 * the '+' is a literal prefix and the value is zero-padded to nine digits.
	 */
	@Override
	protected void setLongValue(String key, long value) {
	    
		map.put(key, getFormatter().format(value));
	}

	private static DecimalFormat getFormatter() {
	    if (format == null) {
	        format = new DecimalFormat("+000000000");
	    }
	    return format;
	}
	
    @Override
    public Map<String, String> validate() {
        Map<String, String> map = super.validate();
        BankCardValidator.validateCard(map, CARD_NUMBER, getIsCardNumber());
        
        // a kártya alapján számla meghatározása
        String accountNumber = null;
        // Takes the account of the first card whose number equals this request's card number. If
        // no card matches, accountNumber stays null and the limit checks are skipped.
        for (Record_OTPUGYFELKARTYALEKERDEZES record : OTPCommunicationFactory.communicationInstance().getBankkartyak().getKartyak()) {
            if (record.getKartyaszam() != null && record.getKartyaszam().equals(getIsCardNumber())) {
                accountNumber = record.getSzamlaszam();
                break;
            }
        }
        
        if (accountNumber != null) {
            boolean currencyaccount = false;
            List<Szamla> szamlak = new ArrayList<Szamla>();
            for (Szamla account : szamlak) {
                if (accountNumber.equals(account.getAccountNumber())) {
                    if (account.isDevizaSzamla()) {
                        currencyaccount = true;
                    }
                    break;
                }
            }
            
            if (!currencyaccount) {
                long slimit = getIsLimit();
            
                // Below 50000 the minimum-limit message is recorded but checking continues. A
                // value over the maximum would replace it in the next check.
                if (slimit < 50000) {
                    map.put("isLimit", OTPCommunicationFactory.languageInstance().getMessage("jsp.infomessages.kartyalimitmodositas.minlimit"));
                }
            
                // The maximum-limit message overwrites any earlier "isLimit" message, and the
                // method returns immediately.
                if (slimit > 999999999) {
                    map.put("isLimit", OTPCommunicationFactory.languageInstance().getMessage("jsp.infomessages.kartyalimitmodositas.maxlimit"));
                    return map;            
                }
            }
        }
        
        return map;
    }	
	
    @Override
    public boolean isJovahagyasNeeded() {
        return true;
    }

}
