/*
 * Callback that takes the text after an edit and returns a string.
 */
package hu.galneto.otpdirektru.customGUI;

public interface TableEditTextListener {

	String afterTextChanged(String afterText);

}
