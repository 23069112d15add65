package hu.galneto.otpdirektru.communication.output.postaladalekerdezes;

import java.util.Date;

/**
 * Header of one mailbox message. message_identifier is the key used to fetch the full message.
 */
public class Record_POSTALADALEKERDEZES {
	String subject;
	Date date;
	String message_identifier;
	boolean olvasott;
	String state;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getMessage_identifier() {
		return message_identifier;
	}

	public void setMessage_identifier(String message_identifier) {
		this.message_identifier = message_identifier;
	}

	/**
	 * True when the message has already been read.
	 */
	public boolean getOlvasott() {
		return olvasott;
	}

	public void setOlvasott(boolean olvasott) {
		this.olvasott = olvasott;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
