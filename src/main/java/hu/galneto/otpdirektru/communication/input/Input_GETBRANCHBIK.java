/*
 * Request for the branch list, with onlyBranchList set to "true" by the constructor. Its reply is
 * read by Parser_BranchEntitites, and its test reply comes from a bundled XML resource.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_BranchEntitites;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.Map;

public class Input_GETBRANCHBIK extends InputAncestorWithMobilToken
{
	public static final String ONLYBRANCHLIST = "onlyBranchList"; 
	
	public Input_GETBRANCHBIK() {
		super();
		setOnlyBranchList("true");
	}

	public String getOnlyBranchList() {
		return  map.get(ONLYBRANCHLIST);
	}

	public void setOnlyBranchList(String onlyBranchList) {
		setObject(ONLYBRANCHLIST, onlyBranchList);
	}

	/**
	 * The local map shadows the field of the same name and holds the ancestor's result. Only when
	 * no onlyBranchList value is stored does it get an extra entry of onlyBranchList mapped to
	 * "true".
	 */
	@Override
	public Map<String, String> validate() {
		Map<String, String> map = super.validate();
		if (getOnlyBranchList() == null) {
			map.put("onlyBranchList", "true");
		}
		return map;
	}
	
	@Override
	public boolean isJovahagyasNeeded() {
		return false;
	}

	@Override
	public String generateTestXml() {
		return ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/banksxml.xml"));
	}

	@Override
	public ParserTemplate getParser() {	
		return new Parser_BranchEntitites();
	}	

}
