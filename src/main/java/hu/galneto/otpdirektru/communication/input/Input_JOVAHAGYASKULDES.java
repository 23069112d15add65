/*
 * Builds the mobile-token approval request as an XML fragment stored under the "ixApproval" key.
 * The fragment is built from an approval identifier and a cancel flag, and it can be rebuilt later
 * with a login-time marker. validate accepts only an identifier of exactly eight ASCII digits. The
 * test-XML helper fills a shared response template with another input's template name and its
 * answer block.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.OTPCommunicationFactory;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestor;
import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;
import hu.galneto.otpdirektru.communication.parser.ParserTemplate;
import hu.galneto.otpdirektru.communication.parser.Parser_JOVAHAGYASKULDES;
import hu.galneto.otpdirektru.util.ResourceUtil;

import java.util.Map;

public class Input_JOVAHAGYASKULDES extends InputAncestorWithMobilToken {
	private String jovahagyasAzonosito = null;
	private boolean torlesiSzandek = false;
	private boolean transactionResultNeeded = false;
	
	/**
	 * The fragment is built here, so a new instance already has "ixApproval" set before any other
	 * call.
	 */
	public Input_JOVAHAGYASKULDES(String jovahagyasAzonosito, boolean torlesiSzandek) {
		setType(jovahagyasAzonosito, torlesiSzandek);
	}
	
	/**
	 * Stores the identifier and flag in fields so that prepareForLogin can rebuild the fragment
	 * from them later. The identifier is inserted into the XML exactly as given.
	 */
	public void setType(String jovahagyasAzonosito, boolean torlesiSzandek) {
		String torlesiSzandekStr;
		
		if (torlesiSzandek) {
			torlesiSzandekStr = "TRUE";
		} else {
			torlesiSzandekStr = "FALSE";
		}
		
		
		String xml = "\n\t\t<jovahagyoEszkoz>MOBILTOKEN</jovahagyoEszkoz>";
		xml += "\n\t\t<torlesiSzandek>" + torlesiSzandekStr + "</torlesiSzandek>";
		xml += "\n\t\t<eszkozspecifikus><mobiltoken><jovahagyasAzonosito>" + jovahagyasAzonosito + "</jovahagyasAzonosito></mobiltoken></eszkozspecifikus>";
		
		this.jovahagyasAzonosito = jovahagyasAzonosito; 
		this.torlesiSzandek = torlesiSzandek;
		
		setObject("ixApproval", xml);		
	}
	
	/**
	 * Depends on the fields set by the constructor or setType. It emits the same elements plus
	 * bejelentkezeskoriJovahagyas=true, placed between the cancel flag and the device-specific
	 * block.
	 */
	public void prepareForLogin() {
		String torlesiSzandekStr = isTorlesiSzandek() ? "TRUE" : "FALSE";
		
		String xml = "\n\t\t<jovahagyoEszkoz>MOBILTOKEN</jovahagyoEszkoz>";
		xml += "\n\t\t<torlesiSzandek>" + torlesiSzandekStr + "</torlesiSzandek>";
		xml += "\n\t\t<bejelentkezeskoriJovahagyas>true</bejelentkezeskoriJovahagyas>";
		xml += "\n\t\t<eszkozspecifikus><mobiltoken><jovahagyasAzonosito>" + getJovahagyasAzonosito() + "</jovahagyasAzonosito></mobiltoken></eszkozspecifikus>";
		
		setObject("ixApproval", null);
		setObject("ixApproval", xml);
	}
	
	public boolean isTransactionResultNeeded() {
		return transactionResultNeeded;
	}
	
	public void setTransactionResultNeeded(boolean transactionResultNeeded) {
		this.transactionResultNeeded = transactionResultNeeded;
	}
	
	public String getJovahagyasAzonosito() {
		return jovahagyasAzonosito;
	}
	
	public boolean isTorlesiSzandek() {
		return torlesiSzandek;
	}

	@Override
	public ParserTemplate getParser() {
		return new Parser_JOVAHAGYASKULDES();
	}

	@Override
	public String generateTestXml() {
		return null; 
	}
	
	/**
	 * The template takes two format arguments: the first receives the template name and the second
	 * the answer block. A non-null input must return test XML that contains "<answer>". Otherwise
	 * indexOf gives -1 and substring throws StringIndexOutOfBoundsException.
	 */
	public String generateTestXml(InputAncestor input) {
		String result;
		
		if (input == null) {
			String template = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/jovahagyaskuldesvalasz.xml"));
			result = String.format(template, "NINCSILYENTEMPLATE", "<answer></answer>");
		} else {
			String template = ResourceUtil.inputStreamToString(ResourceUtil.getXmlResource("Test_XML/jovahagyaskuldesvalasz.xml"));
			String inputTest = input.generateTestXml();
			// Keeps everything from "<answer>" to the end. For "<x/><answer>1</answer>" this
			// leaves "<answer>1</answer>".
			inputTest = inputTest.substring(inputTest.indexOf("<answer>"));
			result = String.format(template, input.getTemplateName(), inputTest);
		}

		return result;
	}
	
    @Override
    public Map<String, String> validate() {
        Map<String, String> map = super.validate();

        String s = getJovahagyasAzonosito();
        // Null or any length other than 8 fails at once. For example "1234567" is rejected here,
        // while "12345678" goes on to the digit check.
        if (s == null || s.length() != 8) {
            map.put("jovahagyasAzonosito", OTPCommunicationFactory.languageInstance().getMessage("errormessage.SMSAZONOSITO"));
            return map;            
        }
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // Each character must lie in '0'..'9', so "1234567a" fails at index 7. It reports the
            // same message as a wrong length and returns on the first failure.
            if (ch < '0' ||  ch > '9') {
                map.put("jovahagyasAzonosito", OTPCommunicationFactory.languageInstance().getMessage("errormessage.SMSAZONOSITO"));
                return map;
            }
        }
        return map;
    }
	
}
