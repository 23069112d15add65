package hu.galneto.otpdirektru.communication.output.output_000;

/**
 * 
 * Class represents account, card, or other banking item that is not available to the user.
 */
public class UnavailableItem extends Account {

	private String accountIdentifier;
	/**
	 * Fixed value returned by the getClassName override, so every instance reports
	 * "UnavailableItem".
	 */
	private String className = "UnavailableItem";

	public UnavailableItem() {
		super();
	}

	@Override
	public String getClassName() {
		return className;
	}


	public String getAccountIdentifier() {
		return accountIdentifier;
	}

	public void setAccountIdentifier(String accountIdentifier) {
		this.accountIdentifier = accountIdentifier;
	}
}
