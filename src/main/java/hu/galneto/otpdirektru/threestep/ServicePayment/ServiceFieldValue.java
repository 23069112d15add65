package hu.galneto.otpdirektru.threestep.ServicePayment;

/**
 * One choice of an enum service field. toString gives the label, so spinners show it directly.
 */
public class ServiceFieldValue {

	private String fieldId;
	private String value;

	public ServiceFieldValue(String fieldId, String value) {
		this.fieldId = fieldId;
		this.value = value;
	}

	public String getFieldId() {
		return fieldId;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}

}
