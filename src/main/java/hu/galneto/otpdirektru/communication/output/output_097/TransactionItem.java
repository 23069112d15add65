/*
 * Holds one transaction entry: identifiers, accounts, date, amount, state and narration. It also
 * holds flags for which actions apply, a resend counter and a map of form fields. Values pass
 * through the accessors unchanged, except that isRepeatable() is computed from the form-field map
 * rather than read from its field.
 */
package hu.galneto.otpdirektru.communication.output.output_097;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TransactionItem {
	private String transactionId;
	private String transactionCode;
	private String initialAccount;
	private Date date;
	private String transactionName;
	private String transactionState;
	private Double sum;
	private String targetAccount;
	private String narration;
	/**
	 * These boolean flags start false until their setters are called.
	 */
	private boolean isConfirmable;
	private boolean isCancelable;
	private boolean isResendable;
	private boolean isRepeatable;
	/**
	 * Created empty with the object and handed out by getFormFields itself, so callers fill this
	 * same map in place; its content decides isRepeatable().
	 */
	private Map<String, String> mFormFields = new HashMap<String, String>();
	private int resendCounter = 0;
	
	public Map<String, String> getFormFields() {
		return mFormFields;
	}
	
	public String getTransactionId() {
    	return transactionId;
    }
	public void setTransactionId(String transactionId) {
    	this.transactionId = transactionId;
    }
	public String getTransactionCode() {
    	return transactionCode;
    }
	public void setTransactionCode(String code) {
		this.transactionCode = code;
	}
   	public String getInitialAccount() {
    	return initialAccount;
    }
	public void setInitialAccount(String initialAccount) {
    	this.initialAccount = initialAccount;
    }
	public Date getDate() {
    	return date;
    }
	public void setDate(Date date) {
    	this.date = date;
    }
	public String getTransactionName() {
    	return transactionName;
    }
	public void setTransactionName(String transactionName) {
    	this.transactionName = transactionName;
    }
	public String getTransactionState() {
    	return transactionState;
    }
	public void setTransactionState(String transactionState) {
    	this.transactionState = transactionState;
    }
	public Double getSum() {
    	return sum;
    }
	public void setSum(Double sum) {
    	this.sum = sum;
    }
	public String getTargetAccount() {
    	return targetAccount;
    }
	public void setTargetAccount(String targetAccount) {
    	this.targetAccount = targetAccount;
    }
	public String getNarration() {
    	return narration;
    }
	public void setNarration(String narration) {
    	this.narration = narration;
    }
	public boolean isConfirmable() {
    	return isConfirmable;
    }
	public void setConfirmable(boolean isConfirmable) {
    	this.isConfirmable = isConfirmable;
    }
	public boolean isCancelable() {
    	return isCancelable;
    }
	public void setCancelable(boolean isCancelable) {
    	this.isCancelable = isCancelable;
    }
	
	public boolean isResendable() {
		return isResendable;
	}
	
	public void setResendable(boolean isResendable) {
		this.isResendable = isResendable;
	}
	
	public int getResendCounter() {
    	return resendCounter;
    }
	
	/**
	 * No range check: any int, negative included, is stored as given; nothing in this class
	 * increments it.
	 */
	public void setResendCounter(int resendCounter) {
    	this.resendCounter = resendCounter;
    }
	
	public void setRepeatable(boolean isRepeatable) {
		this.isRepeatable = isRepeatable;
	}
	
	/**
	 * The result comes from the form-field map, not from a value passed to setRepeatable. An empty
	 * map gives false, and a single entry put through getFormFields() makes it true.
	 */
	public boolean isRepeatable() {
		return !mFormFields.isEmpty();
	}
}
