/*
 * Holds the id, icon, name and indent depth of one row in a provider list and orders rows for
 * sorting. compareTo puts the prompt text first, then three fixed provider names, then all other
 * names in Russian-locale Collator order.
 */
package hu.galneto.otpdirektru.threestep.ServicePayment;

import android.graphics.drawable.Drawable;

import hu.galneto.otpdirektru.util.GUIUtil;

import java.text.Collator;
import java.util.Locale;

public class ServiceListItem implements Comparable<ServiceListItem> {
	private Integer id;
	int depth;
	Drawable image;
	String name;
	
	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ServiceListItem(Integer id, Drawable image, String name, int depth) {
		this.id = id;
		this.depth = depth;
		this.image = image;
		this.name = name;
	}
	
	/**
	 * The prompt is whatever GUIUtil returns for "jsp.ebpp.chooseprovider", with the English text
	 * as fallback, matched by String.equals. The fixed names are matched by Collator equality
	 * instead, and a new Collator is fetched on each comparison.
	 */
	public int compareTo(ServiceListItem another) {
		String choose = GUIUtil.getValue("jsp.ebpp.chooseprovider",
		"Please, select provider!");
		Collator c = Collator.getInstance(new Locale("ru", "RU"));
		if (this.getName().equals(choose)) {
			return -1;
		} else if (another.getName().equals(choose)) {
			return 1;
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
