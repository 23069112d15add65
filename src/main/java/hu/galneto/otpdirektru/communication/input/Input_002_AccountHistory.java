/*
 * Builds the account history request for template 002. The constructor puts the account under the
 * parameter key that matches its type, sets the interval type, and stores both dates through
 * setters that convert them with DateUtil. The getters reverse that conversion from the stored
 * strings. Account and type are also kept as fields for callers and for choosing the test XML, and
 * Parser_002 reads the reply.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_002;
import hu.galneto.otpdirektru.util.DateUtil;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.Date;

/**
 * Számla forgalom listázó
 */
public class Input_002_AccountHistory extends InputAncestorWithMobilToken {
	public static final String START_DATE = "isStartingDate";
	public static final String END_DATE = "isClosingDate";
	public static final String CARD_ACCOUNT = "isInitialCard";
	public static final String DEPOSIT_ACCOUNT = "isInitialDeposit";
	public static final String INTERVAL_TYPE = "isIntervalType";
	/**
	 * Interval type value that the constructor sets on every request, alongside the start and end
	 * dates.
	 */
	public static final String INTERVAL_TYPE_DATE = "3";

	private String account;
	private String accountType;

	@Override
	public String getTemplateName() {
		return "002";
	}

	public Input_002_AccountHistory(String accountType, String account, Date startDate, Date endDate) {
		super();

		if ("AccountItem".equals(accountType)) {
			setObject("isInitialAccount", account);
		} else if ("CardItem".equals(accountType)) {
			setObject("isInitialAccount", null);
			setObject(CARD_ACCOUNT, account);
		} else if ("DepositItem".equals(accountType)) {
			setObject("isInitialAccount", null);
			setObject(DEPOSIT_ACCOUNT, account);
		}

		this.account = account;
		this.accountType = accountType;

		setObject(INTERVAL_TYPE, INTERVAL_TYPE_DATE);
		setStartDate(startDate);
		setEndDate(endDate);
	}

	/**
	 * Parses the stored string back into a Date with DateUtil, so it reflects only what
	 * setStartDate wrote.
	 */
	public Date getStartDate() {
		return DateUtil.inputDateDottedFormat(map.get(START_DATE));
	}

	public void setStartDate(Date startDate) {
		setObject(START_DATE, DateUtil.inputDateDottedFormat(startDate));
	}

	public Date getEndDate() {
		return DateUtil.inputDateDottedFormat(map.get(END_DATE));
	}

	public void setEndDate(Date endDate) {
		setObject(END_DATE, DateUtil.inputDateDottedFormat(endDate));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_002();
	}

	public String getAccount() {
		return account;
	}

	public String getAccountType() {
		return accountType;
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/002_" + accountType + ".xml"));
	}

}
