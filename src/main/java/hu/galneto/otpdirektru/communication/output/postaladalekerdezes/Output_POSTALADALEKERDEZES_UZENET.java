/*
 * Bean for one mailbox message read in full: subject, body, date and state as received, each null
 * until set.
 */
package hu.galneto.otpdirektru.communication.output.postaladalekerdezes;

import hu.galneto.otpdirektru.communication.output.OutputAncestor;

import java.util.Date;

/**
 * One mailbox message read in full. message holds the HTML body.
 */
public class Output_POSTALADALEKERDEZES_UZENET extends OutputAncestor {
	/**
	 * The fields are package-private, so classes in this package can set them without going
	 * through the setters.
	 */
	String subject;
	String message;
	Date date;
	/**
	 * Kept as received text. Nothing here interprets it.
	 */
	String state;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
