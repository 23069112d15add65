package hu.galneto.otpdirektru.threestep;

/**
 * Common exception for date related validation within 3step forms.
 */
public class InvalidDateException extends Exception {

	/**
	 * the constructor of the class
	 * @param errorMessage the error message
	 */
	public InvalidDateException(String errorMessage) {
		// The message is passed on unchanged as the exception's detail message.
		super(errorMessage);
	}
}
