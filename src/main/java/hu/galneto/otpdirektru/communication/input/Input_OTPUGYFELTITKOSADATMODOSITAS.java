/*
 * Request that changes the secret data, with the identification mode fixed to password-based. The
 * old value is stored under both "isSecretData" and "isOldSecretData", and the new value under
 * "isNewSecretData". The force-change removal flag is added only when requested.
 */
package hu.galneto.otpdirektru.communication.input;

import hu.galneto.otpdirektru.communication.input.ancestors.InputAncestorWithMobilToken;

public class Input_OTPUGYFELTITKOSADATMODOSITAS extends InputAncestorWithMobilToken {
	public static final String SECRET_DATA = "isSecretData";
	public static final String OLD_SECRET_DATA = "isOldSecretData";
	public static final String NEW_SECRET_DATA = "isNewSecretData";
	public static final String FORCE_CHANGE_FLAG = "isRemoveForceChangeFlag";
	public static final String IDENTIFICATION_MODE = "isPasswordIdentificationMode";
	public static final String NEW_IDENTIFICATION_MODE = "isNewIdentificationMode";
	public static final String NEW_IDENTIFICATION_MODE_STR = "JELSZOALAPU";

    public Input_OTPUGYFELTITKOSADATMODOSITAS(String oldSecretData, String newSecretData, boolean isRemoveForceChangeFlag) {
		super();
		
        // When the argument is false the key is never written, so the request carries no
        // FORCE_CHANGE_FLAG entry rather than a FALSE value.
        if (isRemoveForceChangeFlag) {
            setObject(FORCE_CHANGE_FLAG, "TRUE");
        }
        setObject(IDENTIFICATION_MODE, NEW_IDENTIFICATION_MODE_STR);
        setObject(NEW_IDENTIFICATION_MODE, NEW_IDENTIFICATION_MODE_STR);
        setSecretData(oldSecretData);
        setObject(OLD_SECRET_DATA, oldSecretData);
        setNewSecretData(newSecretData);
	}
    
    @Override
    public String getSecretData() {
        return map.get(SECRET_DATA);         
    }

    @Override
    public void setSecretData(String secretData) {
        setObject(SECRET_DATA, secretData);
    }

    public String getNewSecretData() {
        return map.get(NEW_SECRET_DATA);         
    }

    public void setNewSecretData(String newSecretData) {
        setObject(NEW_SECRET_DATA, newSecretData);
    }

    
}
