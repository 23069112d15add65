/*
 * Single-method callback through which an implementer receives a spinner position.
 */
package hu.galneto.otpdirektru.customGUI;

public interface IntervalSpinnerUpdater {

	void setIntervalSpinner(int position);
	
}
