/*
 * Adds to the inherited History data the other party's name and account and a booked balance, held
 * through plain getters and setters, and sets className to "DepositHistory".
 */
package hu.galneto.otpdirektru.communication.output.output_002;

public class DepositHistory extends History {
	
	protected String className = "DepositHistory";
	
	private String othersideName;
	private String othersideAccount;
	/**
	 * Boxed Double, so it stays null until setBookedBalance is called; unboxing it before then
	 * throws a NullPointerException.
	 */
	private Double bookedBalance;
	
	public Double getBookedBalance() {
    	return bookedBalance;
    }


	public void setBookedBalance(Double bookedBalance) {
    	this.bookedBalance = bookedBalance;
    }


	public String getOthersideName() {
    	return othersideName;
    }


	public void setOthersideName(String othersideName) {
    	this.othersideName = othersideName;
    }


	public String getOthersideAccount() {
    	return othersideAccount;
    }


	public void setOthersideAccount(String othersideAccount) {
    	this.othersideAccount = othersideAccount;
    }


}
