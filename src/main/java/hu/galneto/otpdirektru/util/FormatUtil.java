package hu.galneto.otpdirektru.util;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.output.OutputMessage;
import hu.galneto.otpdirektru.communication.output.output_000.BankSzamla;
import hu.galneto.otpdirektru.communication.output.output_000.HitelSzamla;
import hu.galneto.otpdirektru.communication.output.output_000.Szamla;

import java.math.BigDecimal;
import java.util.List;

public class FormatUtil {


	/**
	 * Returns the account number without any formatting.
	 * 
	 * @param accountnumber the account number in the format as it comes from the HoBa.
	 * @return the account number string unchanged.   
	 */
	public static String formatAccountNumber(String accountnumber) { 
		// There is no formatting
		return accountnumber;
	}

	/**
	 * Needs at least 16 characters after dashes are removed, or substring throws. Example:
	 * "1234-5678-9012-3456" becomes "1234 **** **** 3456". Null gives "".
	 */
	public static String formatCardNumber(String cardNumber) {
		String newCardNumber = "";
		if (cardNumber != null) {
			String s = cardNumber.replaceAll("-", "");
			for (int i = 0; i < 16; i++) {
				if (i >= 4 && i <= 11)
					newCardNumber += "*";
				else
					newCardNumber += s.substring(i, i + 1);

				if (((i + 1) % 4) == 0 && i != 15)
					newCardNumber += " ";
			}
		}
		return newCardNumber;
	}

	/**
	 * Formats the account according to this pattern:
	 * <accountnumber>
	 * <accountname>
	 * <balance> <currency>
	 * 
	 * @param accountName the user defined name of the account.
	 * @param account the account number in the format as it comes from the HoBa.
	 * @param balance the balance as it comes from the HoBa.
	 * @param currency the short name of the currency.
	 * @return the String formatted as above.
	 */
    public final static String formatSpinnerAccount(String accountName, String account, String balance, String currency) { 

	    String name = accountName;
		return formatAccountNumber(account) + "\n" + name + "\n" + balance + " " + currency;

	}
    
    /**
     * Formats amount without any rounding, with a dot as the separator of
     * the decimal part and with a space to separate the thousand parts.
     *  
     * @param amount
     * @param showingDecimalPart
     * @return
     */
    public static String formatAmount(Double amountValue, boolean showingDecimalPart)  {
        // A null amount is treated as 0, giving "0.00".
        double amount = 0;
        if (amountValue != null) {
            amount = amountValue.doubleValue();
        }
        Long intAmount = Long.valueOf((long)Math.abs(amount));
        String intAmountString = intAmount.toString();
        StringBuilder sb = new StringBuilder();
        // Groups the integer part in threes from the right. Example: 1234567.5 becomes "1 234
        // 567.50", and -1234.5 becomes "-1 234.50".
        for (int len = intAmountString.length(); len > 0; len = len - 3) {
            if (len > 3) {
                sb.insert(0, intAmountString.substring(len - 3, len));
                sb.insert(0, " ");
            } else {
                sb.insert(0, intAmountString.substring(0, len));
            }
        }
        if (amount < 0){
            sb.insert(0, "-");
        }
        // The fraction digits are taken from Double.toString, so no rounding happens. A single
        // digit is padded with "0".
        String amountString = Double.toString(amount);
        if (amountString.indexOf('E') >= 0) {
            BigDecimal plainAmount = BigDecimal.valueOf(amount).stripTrailingZeros();
            if (plainAmount.scale() < 1) {
                plainAmount = plainAmount.setScale(1);
            }
            amountString = plainAmount.toPlainString();
        }
        String[] amounts = amountString.split("\\.");
        if ((amounts!= null && amounts.length > 1) || showingDecimalPart == true) {
            sb.append(".");
            if (amounts != null && amounts.length > 1) {
                sb.append(amounts[1]);
                if (amounts[1].length() == 1) {
                    sb.append("0");
                }
            } else {
                sb.append("00");
            }
        }
        return sb.toString();
    }

    /**
     * Any other Szamla subtype, and null, gives an empty string.
     */
    public static String getFormattedBalance(Szamla szamla) {
        String result = "";
        if (szamla instanceof BankSzamla) {
            BankSzamla bankSzamla = (BankSzamla) szamla;
            result = formatAmount(bankSzamla.getKonyvelt_egyenleg(), szamla.isDevizaSzamla());
        } else if (szamla instanceof HitelSzamla) {
            HitelSzamla hitelSzamla = (HitelSzamla) szamla;
            
            result = formatAmount(hitelSzamla.getFelhasznalhato_hitelkeret(), szamla.isDevizaSzamla());
        }
        return result;
    }

	/**
	 * Always two characters for non-negative values: 7 gives "07", and 123 keeps the last two
	 * digits, "23".
	 */
	public static String toTwoDigits(int value) {
		 String result;
		 if (value > 9) {
			 result = Integer.toString(value);
		 } else {
			 result = "0" + value;
		 }
		 if (result.length() > 2) {
			 result = result.substring(result.length() - 2,result.length());
		 }
		 return result;
	}
	
	/**
	 * Expects three dot-separated integers, or it throws. The middle part is reduced by one for
	 * zero-based Calendar months, so a month of 3 becomes 2.
	 */
	public static int[] parseDate(String toDateString) {
		String[] toDateParts = toDateString.split("\\.");
		int[] result = new int[]{Integer.parseInt(toDateParts[0].trim()), Integer.parseInt(toDateParts[1].trim()) - 1, Integer.parseInt(toDateParts[2].trim())};
		return result;
	}

	public static String concatenateErrorsOld(List<OutputMessage> errors) {
		StringBuffer errorSb = new StringBuffer();
		boolean first = true;
		for (OutputMessage errorKey: errors) {
			if (first) {
				first = false;
			} else {
				errorSb.append("\n");
			}
			errorSb.append(errorKey.getMessage());
		}
	    return errorSb.toString();
	}

    private static final String ERROR_KEY_SECTION_SEPARATOR = ".";

    /**
     * An empty list gives "". Messages are joined by newlines after translation.
     */
    public static String concatenateErrors(List<OutputMessage> errors) {
        StringBuffer errorSb = new StringBuffer();
        boolean first = true;
        for (OutputMessage errorKey: errors) {
            if (first) {
                first = false;
            } else {
                errorSb.append("\n");
            }
            String message = translateMessage(errorKey.getMessage());
            errorSb.append(message);
        }
        return errorSb.toString();
    }

    /**
     * Drops trailing dot sections until a lookup gives something other than its input. Example:
     * "a.b.c" tries "a.b.c", then "a.b", then "a". If no prefix has a translation, the original
     * message is returned unchanged. A translation equal to its key counts as missing.
     */
    private static String translateMessage(String message) {
        String result = message;
        int lastDot = 0;
        while (lastDot != -1 && OTPCommunicationFactory.languageInstance().getMessage(message).equals(message)) {
            lastDot = message.lastIndexOf(ERROR_KEY_SECTION_SEPARATOR);
            if (lastDot != -1) {
                message = message.substring(0, lastDot);
            }
        }
        if (lastDot != -1) {
            result = OTPCommunicationFactory.languageInstance().getMessage(message);
        }
        return result;
    }
    
    /**
     * Adds a ',' character and one or two 0-s to the end of the amount, in order to have two digits after the decimal point.
     * 
     * @param amount: 999.99 -> 999,99 (Dot was replaced for the comma.)   999 -> 999,00      999.9 -> 999,90
     * @return
     */
    public static String formatTransferAmountToTwoDigits(String amount) {
        // commaPos is measured before padding, so 0 means the input began with the separator.
        // Example: ".5" becomes ",5", then ",50", then "0,50". An empty string is returned
        // unchanged.
        String newText = amount.replace(".", ",");
        if (newText.length() > 0) {
            int commaPos = newText.indexOf(",");
            // checks whether the string already contains the comma character or not 
            if (commaPos < 0) { 
                newText = newText + ",00";
            } else {
                // there is no digit after the decimal point
                if (commaPos == newText.length() - 1) {
                    newText = newText + "00";
                } else {
                    // there is only one digit after the decimal point
                    if (commaPos == newText.length() - 2) {
                        newText = newText + "0";
                    } // else: there are no problems, there are two digits after the decimal point
                }
            }
            
            // The string starts with a comma, so a zero is needed at the beginning
            if (commaPos == 0) {
                newText = "0" + newText;
            }
            
        }
        return newText;
    }


}
