/*
 * Maps transaction form types between enum values, integer ids and their string ids, and builds a
 * date picker dialog that writes the chosen date into a button. FormType.toString and
 * getTypeByStringId are inverses through the string constants, and getTypeById is the inverse of
 * getId. Both lookups fall back to MOBIL for unknown input. createDateDialog limits the picker to
 * the range from today to one year ahead.
 */
package hu.galneto.otpdirektru.threestep;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import hu.galneto.otpdirektru.util.FormatUtil;

import java.util.Calendar;

public class threestepUtil {
	
	public static final String MOBILESTRINGID = "PREPAID_FELTOLTES";
	public static final String INLANDSTRINGID = "BELFOLDI_UTALAS";
	public static final String CARDSTRINGID = "CARD";
	public static final String HIGHWAYSTRINGID = "AUTOPALYAMATRICAVASARLAS";
	public static final String EXTERNALRURID = "EXTERNAL_RUR";
	public static final String INTRABANKSTRINGID = "INTRABANK";
	public static final String INTRACLIENTSTRINGID = "INTRACLIENT";
	public static final String SUSPENDINGACCESSSTRINGID = "SUSPENDINGACCESS";
	public static final String SERVICEPAYMENTSTRINGID = "SERVICE_PAYMENT";
	public static final String CHANGEPRODUCTNAMESTRINGID = "CHANGE_PRODUCTNAME";
	public static final String CHANGESMSCONTROLSTRINGID = "CHANGE_SMSCONTROL";
	public static final String TRANSACTIONBYCARDNUMBERSTRINGID = "TRANSACTION_BY_CARD_NUMBER";
		
	/**
	 * Each constant's id equals its declaration position, 0 to 11, and getTypeById and toString
	 * both switch on it.
	 */
	public enum FormType {
		MOBIL(0),
		INLAND(1),
		CARD(2),
		HIGHWAY(3),
		EXTERNAL_RUR(4),
		INTRABANK(5),
		INTRACLIENT(6),
		SUSPENDACCESS(7),
		SERVICEPAYMENT(8),
		CHANGEPRODUCTNAME(9),
		CHANGESMSCONTROL(10),
		TRANSACTIONBYCARDNUMBER(11);
				
		private int id;
		
		private FormType(int _id){
			this.id = _id;
		}
		public int getId() {
			return id;
		}
		/**
		 * Replaces the default enum name with the matching string constant, so SUSPENDACCESS
		 * yields SUSPENDINGACCESS and SERVICEPAYMENT yields SERVICE_PAYMENT; every id from 0 to 11
		 * has a case.
		 */
		public String toString() {
			String s = "";
			
			switch (id) {
			case 0:
				s = MOBILESTRINGID;
				break;
			case 1:
				s = INLANDSTRINGID;
				break;
			case 2:
				s = CARDSTRINGID;
				break;
			case 3:
				s = HIGHWAYSTRINGID;
				break;
			case 4:
				s = EXTERNALRURID;
				break;
			case 5:
				s = INTRABANKSTRINGID;
				break;
			case 6:
				s = INTRACLIENTSTRINGID;
				break;
			case 7:
				s = SUSPENDINGACCESSSTRINGID;
				break;
			case 8:
				s = SERVICEPAYMENTSTRINGID;
				break;
			case 9:
				s = CHANGEPRODUCTNAMESTRINGID;
				break;
			case 10:
				s = CHANGESMSCONTROLSTRINGID;
				break;
			case 11:
				s = TRANSACTIONBYCARDNUMBERSTRINGID;
				break;
			}
			
			return s;
		}
		
	}
	
	/**
	 * Ids outside 0 to 11, negatives included, return MOBIL, the same as id 0.
	 */
	public static FormType getTypeById(int id) {
		FormType type = FormType.MOBIL;
		
		switch (id) {
		case 0:
			type = FormType.MOBIL;
			break;
		case 1:
			type = FormType.INLAND;
			break;
		case 2:
			type = FormType.CARD;
			break;
		case 3:
			type = FormType.HIGHWAY;
			break;
		case 4:
			type = FormType.EXTERNAL_RUR;
			break;
		case 5:
			type = FormType.INTRABANK;
			break;
		case 6:
			type = FormType.INTRACLIENT;
			break;	
		case 7:
			type = FormType.SUSPENDACCESS;
			break;
		case 8: 
			type = FormType.SERVICEPAYMENT;
			break;
		case 9: 
			type = FormType.CHANGEPRODUCTNAME;
			break;
		case 10: 
			type = FormType.CHANGESMSCONTROL;
			break;
		case 11: 
			type = FormType.TRANSACTIONBYCARDNUMBER;
			break;
		}
		
		return type;
	}
	
	
	/**
	 * Matches exact, case-sensitive strings. An unmatched id returns MOBIL, and a null id throws
	 * NullPointerException because compareTo is called on it.
	 */
	public static FormType getTypeByStringId(String id) {
		FormType type;
		
		if (id.compareTo(MOBILESTRINGID) == 0)
			type = FormType.MOBIL;
		else if (id.compareTo(INLANDSTRINGID) == 0)
			type = FormType.INLAND;
		else if (id.compareTo(CARDSTRINGID) == 0)
			type = FormType.CARD;
		else if (id.compareTo(HIGHWAYSTRINGID) == 0)
			type = FormType.HIGHWAY;
		else if (id.compareTo(EXTERNALRURID) == 0)
			type = FormType.EXTERNAL_RUR;
		else if (id.compareTo(INTRABANKSTRINGID) == 0)
			type = FormType.INTRABANK;
		else if (id.compareTo(INTRACLIENTSTRINGID) == 0)
			type = FormType.INTRACLIENT;
		else if (id.compareTo(SUSPENDINGACCESSSTRINGID) == 0)
			type = FormType.SUSPENDACCESS;
		else if (id.compareTo(CHANGEPRODUCTNAMESTRINGID) == 0)
			type = FormType.CHANGEPRODUCTNAME;
		else if (id.compareTo(CHANGESMSCONTROLSTRINGID) == 0)
			type = FormType.CHANGESMSCONTROL;
		else if (id.compareTo(SERVICEPAYMENTSTRINGID) == 0)
			type = FormType.SERVICEPAYMENT;
		else if (id.compareTo(TRANSACTIONBYCARDNUMBERSTRINGID) == 0) 
			type = FormType.TRANSACTIONBYCARDNUMBER;
		else
			type = FormType.MOBIL;
			
		return type;
	}
	
	/**
	 * Unlike the lookups above, this is an instance method. The listener writes year, two-digit
	 * month and two-digit day, each followed by a dot and separated by spaces; monthOfYear is
	 * zero-based, hence the added one.
	 */
	public DatePickerDialog createDateDialog(Activity activity, final Button pickDateButton) {
		DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String dateSelected = String.valueOf(year) + ". "
						+ FormatUtil.toTwoDigits(monthOfYear + 1) + ". "
						+ FormatUtil.toTwoDigits(dayOfMonth) + ".";
				pickDateButton.setText(dateSelected);
			}			
		};
		
		// Today's date is read once and captured as final, so the allowed range is fixed when the
		// dialog is created, not when it is shown.
		Calendar c = Calendar.getInstance();
		final int currentYear = c.get(Calendar.YEAR);
		final int currentMonth = c.get(Calendar.MONTH);
		final int currentDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(activity, mDateSetListener, currentYear, currentMonth, currentDay) {
			// A non-lenient Calendar throws from getTime when a field is out of range, such as day
			// 31 in a 30-day month, so reaching valid = true means the date exists.
			boolean isValidDate(int year, int month, int day) {			
				boolean valid = false;			
				try {
					Calendar c = Calendar.getInstance();
					c.setLenient(false);
					c.set(year, month, day);
					c.getTime();
					valid = true;
				} catch(Exception e) {				
				}
				return valid;			
			}
			
			// keeps the selection between today and one year from today, stepping back to the last valid day of the month
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				// The key year*372+month*31+day gives each month 31 slots and each year 12 of
				// them, so comparing keys orders dates correctly though they are not real day
				// counts; for example, month 1 day 28 gives 59 and month 2 day 1 gives 63.
				if (year*372+month*31+day < currentYear*372+currentMonth*31+currentDay) {
					updateDate(currentYear, currentMonth, currentDay);
				}
				else if (year*372+month*31+day > (currentYear+1)*372+currentMonth*31+currentDay) {
					// Any date beyond the same day next year is pulled back to exactly that day.
					updateDate(currentYear+1, currentMonth, currentDay);
				}
				else {
					// Example: day 31 in a 30-day month fails isValidDate once, so newDay becomes
					// 30 and the picker is updated; the newDay <= 1 check ends the loop if no day
					// validates.
					int newDay = day;
					while (true) {
						if (isValidDate(year, month, newDay)) 
							break;					
						if (newDay <= 1) 
							break;
						newDay--;
					} 
					if (day != newDay)
						this.updateDate(year, month, newDay);								
				}				
			}						
		};
		
		return datePickerDialog;
	}
}
