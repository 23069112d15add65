/*
 * Adds to the inherited History data the name and account of the other party of an entry, through
 * plain getters and setters, and sets className to "AccountHistory".
 */
package hu.galneto.otpdirektru.communication.output.output_002;

public class AccountHistory extends History {
	
	protected String className = "AccountHistory";
	
	private String othersideName;
	private String othersideAccount;
	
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
