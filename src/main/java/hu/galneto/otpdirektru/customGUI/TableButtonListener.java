/*
 * Callback that receives one string value when it is clicked.
 */
package hu.galneto.otpdirektru.customGUI;

public interface TableButtonListener {

	void onClick(String value);

}
