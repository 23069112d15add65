package hu.galneto.otpdirektru.main.menu;

/**
 * for switch menu pages in an own activity
 */

public interface ActivityWithBasePages {

	/**
	 * the activity shows menu page which can be manipulated by keys at onKeyDown:
	 * @return the BasePage of ancestor
	 */

	BasePage getBasePage();
}
