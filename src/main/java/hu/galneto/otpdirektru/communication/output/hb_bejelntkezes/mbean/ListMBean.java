/*
 * Holds an ordered list of named values and finds one of them by its exact name.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean;

import java.util.ArrayList;
import java.util.List;

public class ListMBean {

	private List<MBeanValue> values = new ArrayList<>();

	public List<MBeanValue> getValues() {
		return values;
	}

	/**
	 * Scans the list in order and returns the first entry whose name equals the argument, so a
	 * duplicate name after it is never reached; a null name or no match gives null.
	 */
	public MBeanValue getValue(String name) {
		if (name != null) {
			for (MBeanValue mBeanValue : values) {
				if (name.equals(mBeanValue.getName())) {
					return mBeanValue;
				}
			}
		}
		return null;
	}

}
