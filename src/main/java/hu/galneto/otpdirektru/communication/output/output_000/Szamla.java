/*
 * Base type for the HitelSzamla and BankSzamla objects that Record_000.createSzamla returns,
 * holding the fields both share. It decides which action links an account shows and caches them on
 * first request. It also finds, in the card list held by OTPCommunicationFactory's communication
 * instance, the cards whose card number equals this account number.
 */
package hu.galneto.otpdirektru.communication.output.output_000;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.validator.AccountValidator;
import hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes.Record_OTPUGYFELKARTYALEKERDEZES;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Szamla {

	String accountNumber;
	String kcode;
	String name;
	String devizanem_out;
	boolean hibas;
	List<String> jogok = new ArrayList<String>();
	/**
	 * Null until getAccountLinks first runs, which then fills and keeps it.
	 */
	List<AccountLinks> buttons = null;
	
	public static boolean isOTPSzamla(String szamla) {
		boolean result = false;
		Map<String, String> errors;
		if ( szamla != null ) {
			errors = new HashMap<String, String>();
			AccountValidator.validateAccount(errors, "null", szamla);
			// True only for non-null input that the validator records no error for and that starts
			// with "117".
			if ( errors.keySet().size() <= 0 && szamla.startsWith("117") ) {
				result = true;
			}
		}
		return result;
	}
	
	public boolean isDevizaSzamla() {
		// Any value other than exactly "HUF", null or "" included, counts as foreign currency.
		return !"HUF".equals(devizanem_out);
	}

	public List<AccountLinks> getAccountLinks() {
		if ( buttons == null ) {
			buttons = new ArrayList<AccountLinks>();
			// Domestic transfer is offered only for a BankSzamla in "HUF", and the history link is
			// added after it for every account. Later currency changes do not rebuild the cached
			// list.
			if ( this instanceof BankSzamla && !isDevizaSzamla() ) {
				buttons.add(AccountLinks.DOMESTIC_FORINT_TRANSFER);
			}
			buttons.add(AccountLinks.ACCOUNT_HISTORY);
		}
		return buttons;
	}
	
	public List<Record_OTPUGYFELKARTYALEKERDEZES> getBankkartyak() {
		List<Record_OTPUGYFELKARTYALEKERDEZES> list = new ArrayList<Record_OTPUGYFELKARTYALEKERDEZES>();
		for (Record_OTPUGYFELKARTYALEKERDEZES r : OTPCommunicationFactory.communicationInstance().getBankkartyak().getKartyak() ) {
			// accountNumber must be non-null, since equals is called on it; a new list is returned
			// on every call.
			if ( accountNumber.equals(r.getKartyaszam()) ) {
				list.add(r);
			}
		}
		return list;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getAccountNumber() {
		return accountNumber;
	}
	
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getKcode() {
		return kcode;
	}

	public void setKcode(String kcode) {
		this.kcode = kcode;
	}

	public String getDevizanem_out() {
		return devizanem_out;
	}

	public void setDevizanem_out(String devizanem_out) {
		this.devizanem_out = devizanem_out;
	}

	public List<String> getJogok() {
		return jogok;
	}

	public void setJogok(List<String> jogok) {
		this.jogok = jogok;
	}

	public boolean isHibas() {
		return hibas;
	}

	public void setHibas(boolean hibas) {
		this.hibas = hibas;
	}
	
	
	
}
