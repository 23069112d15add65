package hu.galneto.otpdirektru.threestep;

import android.os.Bundle;

/**
 * Declares methods for operations related to field names in the
 * UI layout
 */
public interface FormFieldsWrapper {

	/**
	 * Reads the form input fields from the intent bundle
	 * @param extras the intent bundle
	 * @return an array containing the values of the input fields
	 */
	public String[] fromBundle(Bundle extras);
}
