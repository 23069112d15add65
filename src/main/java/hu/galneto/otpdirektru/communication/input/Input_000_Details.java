/*
 * Builds the request for one item's details. The constructor picks a record builder from the
 * account type string and wraps that builder's XML lines in a recordlist/record envelope. It
 * stores the result as the ixRecords parameter and then adds the same fixed flags as the account
 * list. The type is also kept to choose the test XML resource, and Parser_000 reads the reply.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_000;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Számla részletezés
 */
public class Input_000_Details extends InputAncestorWithMobilToken {
	private static final Map<String, String> CONSTANTS_MAP = new HashMap<String, String>();

	static {
		CONSTANTS_MAP.put("isFromCache", "FALSE");
		CONSTANTS_MAP.put("isAccountNamesRequired", "TRUE");
	}

	/**
	 * Used only to name the test resource: for example, CardItem selects
	 * Test_XML/000_detail_CardItem.xml.
	 */
	private String accountType;

	public Input_000_Details(String accountType, String accountNumber, String accountId) {
		super();

		this.accountType = accountType;
		setObject("isInitialAccount", null);

		StringBuffer sb = new StringBuffer();
		sb.append("<recordlist><record>\n");

		// An unrecognised type adds no lines, so ixRecords holds only the empty envelope. For
		// CardItem with number A and id B, the result is the opening tags, then
		// <isCardNumber>B</isCardNumber> and <cardAccount>A</cardAccount>, then the closing tags,
		// each on its own line.
		if ("AccountItem".equals(accountType)) {
			setIxRecordsAccounts(sb, accountNumber, accountId);
		} else if ("CardItem".equals(accountType)) {
			setIxRecordsCards(sb, accountNumber, accountId);
		} else if ("LoanItem".equals(accountType)) {
			setIxRecordsLoans(sb, accountNumber, accountId);
		} else if ("DepositItem".equals(accountType)) {
			setIxRecordsDeposits(sb, accountNumber, accountId);
		}

		sb.append("</record>\n</recordlist>");
		setObject("ixRecords", sb.toString());

		setObjects(CONSTANTS_MAP);
	}

	/**
	 * An account record is keyed by the account number alone and goes into the isInitialAccount
	 * element.
	 */
	public void setIxRecordsAccounts(StringBuffer sb, String accountNumber, String accountId) {
		sb.append("<isInitialAccount>" + accountNumber + "</isInitialAccount>\n");
	}

	public void setIxRecordsCards(StringBuffer sb, String accountNumber, String accountId) {
		sb.append("<isCardNumber>" + accountId + "</isCardNumber>\n");
		sb.append("<cardAccount>" + accountNumber + "</cardAccount>\n");
	}

	public void setIxRecordsLoans(StringBuffer sb, String accountNumber, String accountId) {
		sb.append("<loanId>" + accountId + "</loanId>\n");
		sb.append("<loanAccount>" + accountNumber + "</loanAccount>\n");
	}

	public void setIxRecordsDeposits(StringBuffer sb, String accountNumber, String accountId) {
		sb.append("<depositId>" + accountId + "</depositId>\n");
		sb.append("<depositAccount>" + accountNumber + "</depositAccount>\n");
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/000_detail_" + accountType + ".xml"));
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_000();
	}
}
