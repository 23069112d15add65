/*
 * One card row of the card query: card number, account number, type name, status string and two
 * limits. getButtons turns the status into the actions the card offers, and isCreditCard
 * classifies the card by passing its account number to Record_000.isHitelSzamla. The fields are
 * package-private, so classes in this package can set them directly without the setters.
 */
package hu.galneto.otpdirektru.communication.output.otpugyfelkartyalekerdezes;

import hu.galneto.otpdirektru.communication.output.output_000.Record_000;

import java.util.ArrayList;
import java.util.List;

public class Record_OTPUGYFELKARTYALEKERDEZES {

	String kartyaszam;
	String szamlaszam;
	String kartyatipusnev;
	String kartyastatusz;
	Double konstansvasarlasilimit;
	Double ATMkonstanslimit;

	/**
	 * Null means the actions have not been built yet. Once getButtons fills the list, it stays
	 * fixed for this object.
	 */
	List<CardButtons> buttons = null;

	// Built once from the card status on first access
	public List<CardButtons> getButtons() {
		// Because the list is cached, set the status before the first call. Changing the status
		// later with setKartyastatusz does not rebuild the list.
		if (buttons == null) {
			buttons = new ArrayList<>();
			// The literal comes first, so a null status matches no branch and gives an empty list
			// instead of throwing. Any status other than "0" or "1" also yields an empty list.
			if ("0".equals(getKartyastatusz())) {
				buttons.add(CardButtons.ACTIVATE);
			}
			// For example, status "1" gives [BLOCKING, LIMIT_CHANGE] in that order, and status "0"
			// gives [ACTIVATE].
			if ("1".equals(getKartyastatusz())) {
				buttons.add(CardButtons.BLOCKING);
				buttons.add(CardButtons.LIMIT_CHANGE);
			}
		}
		return buttons;
	}

	public String getKartyaszam() {
		return kartyaszam;
	}

	public void setKartyaszam(String kartyaszam) {
		this.kartyaszam = kartyaszam;
	}

	public String getKartyatipusnev() {
		return kartyatipusnev;
	}

	public void setKartyatipusnev(String kartyatipusnev) {
		this.kartyatipusnev = kartyatipusnev;
	}

	public String getKartyastatusz() {
		return kartyastatusz;
	}

	public void setKartyastatusz(String kartyastatusz) {
		this.kartyastatusz = kartyastatusz;
	}

	public String getSzamlaszam() {
		return szamlaszam;
	}

	public void setSzamlaszam(String szamlaszam) {
		this.szamlaszam = szamlaszam;
	}

	public Double getKonstansvasarlasilimit() {
		return konstansvasarlasilimit;
	}

	public void setKonstansvasarlasilimit(Double konstansvasarlasilimit) {
		this.konstansvasarlasilimit = konstansvasarlasilimit;
	}

	public Double getATMkonstanslimit() {
		return ATMkonstanslimit;
	}

	public void setATMkonstanslimit(Double aTMkonstanslimit) {
		ATMkonstanslimit = aTMkonstanslimit;
	}

	/**
	 * Recomputed on every call from the current account number, unlike the cached buttons.
	 */
	public boolean isCreditCard() {
		return Record_000.isHitelSzamla(getSzamlaszam());
	}

}
