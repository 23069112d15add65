package hu.galneto.otpdirektru.threestep;

/**
 * One bank branch of the BIK directory.
 */
public class BranchEntity {

	private String bic;
	private String accountNumber;
	private String name;
	private String city;
	private String license;

	/**
	 * @param accountNumber the correspondent account of the bank
	 */
	public BranchEntity(String bic, String accountNumber, String name, String city, String license) {
		this.bic = bic;
		this.accountNumber = accountNumber;
		this.name = name;
		this.city = city;
		this.license = license;
	}

	public String getBic() {
		return bic;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getLicense() {
		return license;
	}

}
