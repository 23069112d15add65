/*
 * Plain name/value holder. Both strings stay null until set, and nothing here keeps names unique
 * within a list.
 */
package hu.galneto.otpdirektru.communication.output.hb_bejelntkezes.mbean;

/**
 * One key/value item of a ListMBean.
 */
public class MBeanValue {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
