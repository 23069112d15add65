/*
 * Describes one service provider: id, name, icon name, enable flag, minimum and maximum limits, a
 * Processor holding an id, keys id, check flag and payment URL, a ServiceOrganisation and the
 * provider's ServiceField entries keyed by Integer. Objects are built empty and filled through
 * setters, or built in one step by the full constructor, which leaves groupId unset. compareTo
 * puts three fixed names first in a set order and sorts all other names under a Russian-locale
 * Collator.
 */
package hu.galneto.otpdirektru.threestep.ServicePayment;

import java.text.Collator;
import java.util.HashMap;
import java.util.Locale;

public class ServiceProvider implements Comparable<ServiceProvider> {
	/**
	 * Not among the full constructor's parameters, so it stays null until setGroupId is called.
	 */
	private Integer groupId;
	/**
	 * Processor is an inner, non-static class, so each instance belongs to an enclosing
	 * ServiceProvider and is created from outside as provider.new Processor(...).
	 */
	public class Processor {
		private String id;
		private String keys_id;
		private boolean payment_witch_check;
		private String payment_url;

		/**
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @return the keys_id
		 */
		public String getKeys_id() {
			return keys_id;
		}

		/**
		 * @param keys_id
		 *            the keys_id to set
		 */
		public void setKeys_id(String keys_id) {
			this.keys_id = keys_id;
		}

		/**
		 * @return the payment_witch_check
		 */
		public boolean isPayment_witch_check() {
			return payment_witch_check;
		}

		/**
		 * @param payment_witch_check
		 *            the payment_witch_check to set
		 */
		public void setPayment_witch_check(boolean payment_witch_check) {
			this.payment_witch_check = payment_witch_check;
		}

		/**
		 * @return the payment_url
		 */
		public String getPayment_url() {
			return payment_url;
		}

		/**
		 * @param payment_url
		 *            the payment_url to set
		 */
		public void setPayment_url(String payment_url) {
			this.payment_url = payment_url;
		}

		public Processor() {

		}

		public Processor(String id, String keys_id,
				boolean payment_witch_check, String payment_url) {
			this.id = id;
			this.keys_id = keys_id;
			this.payment_witch_check = payment_witch_check;
			this.payment_url = payment_url;
		}
	}
	private Integer id;
	private String name;
	private String imageSourceName;
	private boolean enable;
	/**
	 * Both limits are stored as given; nothing keeps limitMin at or below limitMax.
	 */
	private int limitMin;
	private int limitMax;
	private Processor processor;
	private ServiceOrganisation organisation;
	/**
	 * Starts as an empty map; the full constructor and setFields store the caller's map itself, so
	 * later changes to that map show here.
	 */
	private HashMap<Integer, ServiceField> fields = new HashMap<Integer, ServiceField>();

	public ServiceProvider() {

	}

	public ServiceProvider(Integer id, String name, String imageName,
			boolean enable, int limitMin, int limitMax, Processor processor,
			ServiceOrganisation organisation,
			HashMap<Integer, ServiceField> fields) {
		this.id = id;
		this.name = name;
		this.imageSourceName = imageName;
		this.enable = enable;
		this.limitMin = limitMin;
		this.limitMax = limitMax;
		this.processor = processor;
		this.organisation = organisation;
		this.fields = fields;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageName() {
		return imageSourceName;
	}

	public void setImageName(String imageName) {
		this.imageSourceName = imageName;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getLimitMin() {
		return limitMin;
	}

	public void setLimitMin(int limitMin) {
		this.limitMin = limitMin;
	}

	public int getLimitMax() {
		return limitMax;
	}

	public void setLimitMax(int limitMax) {
		this.limitMax = limitMax;
	}

	public Processor getProcessor() {
		return processor;
	}

	public void setProcessor(Processor processor) {
		this.processor = processor;
	}

	public ServiceOrganisation getOrganisation() {
		return organisation;
	}

	public void setOrganisation(ServiceOrganisation organisation) {
		this.organisation = organisation;
	}

	/**
	 * Creates an empty map when null was set, so callers always get a map to read or fill.
	 */
	public HashMap<Integer, ServiceField> getFields() {
		if (fields == null) {
			fields = new HashMap<Integer, ServiceField>();
		}
		return fields;
	}

	public void setFields(HashMap<Integer, ServiceField> fields) {
		this.fields = fields;
	}

	/**
	 * Names equal under the Collator return 0 first, so two providers with the same fixed name
	 * tie. Otherwise any fixed name comes before other names and earlier fixed names before later
	 * ones: the second fixed name sorts before the third, and both before any other name. The rest
	 * use Collator.compare.
	 */
	@Override
	public int compareTo(ServiceProvider another) {
		Collator c = Collator.getInstance(new Locale("ru", "RU"));
		if (c.equals(this.getName(), another.getName())) {
			return 0;
		} else if (c.equals(this.getName(), "БиЛайн")) {
			return -1;
		} else if (c.equals(another.getName(), "БиЛайн")) {
			return 1;
		} else if (c.equals(this.getName(), "МТС")) {
			return -1;
		} else if (c.equals(another.getName(), "МТС")) {
			return 1;
		} else if (c.equals(this.getName(), "МегаФон")) {
			return -1;
		} else if (c.equals(another.getName(), "МегаФон")) {
			return 1;
		} else {
			return c.compare(this.getName(), another.getName());
		}
	}
}
