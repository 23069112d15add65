/*
 * One account's control state, as an account string with two flags read alongside it. Nothing here
 * checks one flag against the other, and both stay false until set.
 */
package hu.galneto.otpdirektru.communication.output.otpugyfelcontrolhandling;

public class Record_OTPUGYFELCONTROLHANDLING {

	/**
	 * Null until setAccount is called. No format check is made on the value.
	 */
	private String account;
	private boolean accountControlSetting;
	private boolean accountControlReady;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public boolean isAccountControlSetting() {
		return accountControlSetting;
	}

	public void setAccountControlSetting(boolean accountControlSetting) {
		this.accountControlSetting = accountControlSetting;
	}

	public boolean isAccountControlReady() {
		return accountControlReady;
	}

	public void setAccountControlReady(boolean accountControlReady) {
		this.accountControlReady = accountControlReady;
	}

}
