package hu.galneto.otpdirektru.threestep.ServicePayment;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * One input field of a service provider's payment form. The type is "enum", "masked", "integer"
 * or "text"; enum fields list their choices in file order.
 */
public class ServiceField {

	private Integer id;
	private String name;
	private String mask;
	private String type;
	private HashMap<String, String> enumFields = new LinkedHashMap<String, String>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String mask) {
		this.mask = mask;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Choice labels keyed by choice id, in the order they were added.
	 */
	public HashMap<String, String> getEnumFields() {
		return enumFields;
	}

	public void addEnumField(String id, String label) {
		enumFields.put(id, label);
	}

}
