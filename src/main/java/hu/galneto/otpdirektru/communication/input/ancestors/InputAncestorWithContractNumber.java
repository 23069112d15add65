/*
 * Adds a contract number variable, set in the constructor, to a mobile-token request.
 */
package hu.galneto.otpdirektru.communication.input.ancestors;

public class InputAncestorWithContractNumber extends InputAncestorWithMobilToken {
	public static final String CONTRACT_NUMBER = "isContractNumber";
	public InputAncestorWithContractNumber(String isContractNumber) {
		super();
		setIsContractNumber(isContractNumber);
	}
	public String getIsContractNumber() {
		return map.get(CONTRACT_NUMBER);
	}
	public void setIsContractNumber(String isContractNumber) {
		setObject(CONTRACT_NUMBER, isContractNumber);
	}
}
