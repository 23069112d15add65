package hu.galneto.otpdirektru.main.menu;

import java.util.List;

/**
 * One entry of the menu tree read from the menu XML assets. Top-level items may hold one level of
 * sub menus; a top-level item without children has null sub menus.
 */
public class Menu {

	private String id;
	private String textid;
	private String icon;
	private String controller;
	private String layout;
	private List<Menu> subMenus;

	public Menu() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTextid() {
		return textid;
	}

	public void setTextid(String textid) {
		this.textid = textid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * Fully qualified name of the BasePage class that shows this item.
	 */
	public String getController() {
		return controller;
	}

	public void setController(String controller) {
		this.controller = controller;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public List<Menu> getSubMenus() {
		return subMenus;
	}

	public void setSubMenus(List<Menu> subMenus) {
		this.subMenus = subMenus;
	}

}
