/*
 * Builds a mobile-token request for EBPP provider information with five fixed values: provider ID
 * "opcionalis", and the group, details, group 1 and subgroup values all "TRUE". The constructor
 * sets them through the setters. validate writes the same values straight into map after
 * super.validate, so anything changed through the setters is reset before validate returns.
 * Responses are parsed with Parser_SERVICELAYOUT.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_SERVICELAYOUT;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.Map;

public class Input_EBPP_PROVIDERINFO extends InputAncestorWithMobilToken {

	public static final String ISGROUPID = "isGroupID";
	public static final String ISWITHDETAILS = "isWithDetails";
	public static final String ISPROVIDER = "isProviderID";
	public static final String ISGROUPID1 = "isGroupID1";
	public static final String ISSUBGROUPID = "isSubGroupID";

	/**
	 * The flags are the strings "TRUE", not booleans, and the getters return them unchanged.
	 */
	public Input_EBPP_PROVIDERINFO() {
		setIsProviderID("opcionalis");
		setIsGroupID("TRUE");
		setIsWithDetails("TRUE");
		setIsGroupID1("TRUE");
		setIsSubGroupID("TRUE");
	}

	public String getIsProviderID() {
		return map.get(ISPROVIDER);
	}

	public void setIsProviderID(String isProviderID) {
		setObject(ISPROVIDER, isProviderID);
	}

	public void setIsGroupID(String isGroupID) {
		setObject(ISGROUPID, isGroupID);
	}

	public String getIsGroupID() {
		return map.get(ISGROUPID);
	}

	public void setIsWithDetails(String isWithDetails) {
		setObject(ISWITHDETAILS, isWithDetails);
	}

	public String getIsWithDetails() {
		return map.get(ISWITHDETAILS);
	}
	
	public void setIsGroupID1(String isGroupID1) {
		setObject(ISGROUPID1, isGroupID1);
	}

	public String getIsGroupID1() {
		return map.get(ISGROUPID1);
	}
	
	public void setIsSubGroupID(String isSubGroupID) {
		setObject(ISSUBGROUPID, isSubGroupID);
	}

	public String getIsSubGroupID() {
		return map.get(ISSUBGROUPID);
	}

	@Override
	public Map<String, String> validate() {
		// The fixed values go into the request values, as in the constructor; the errors are only
		// those of super.validate().
		Map<String, String> errors = super.validate();
		// These writes run after super.validate, so the parent's checks see whatever the setters
		// left, while the request sent afterwards carries the fixed values.
		map.put(ISPROVIDER, "opcionalis");
		map.put(ISWITHDETAILS, "TRUE");
		map.put(ISGROUPID, "TRUE");
		map.put(ISGROUPID1, "TRUE");
		map.put(ISSUBGROUPID, "TRUE");
		return errors;
	}

	@Override
	public boolean isJovahagyasNeeded() {
		return false;
	}
	
	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/ebppxml.xml"));
	}
	
	@Override
	public ParserTemplate getParser() {
		return new Parser_SERVICELAYOUT();
	}
}
