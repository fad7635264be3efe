package app.di2;

import app.action.PageItem;
import app.action.PageManager;

/**
 * The options entry of a page's menu: opens the "menu_options" page that the page manager
 * registers with every rebuild of its pages.
 */
public class OptionsMenuHandler {

	private final PageManager pageManager;

	public OptionsMenuHandler(PageManager pageManager) {
		this.pageManager = pageManager;
	}

	public void handleMenuAction() {
		PageItem optionsPage = pageManager.getPageItem("menu_options");
		if (optionsPage != null) {
			optionsPage.showCurrentPage();
		}
	}

}
