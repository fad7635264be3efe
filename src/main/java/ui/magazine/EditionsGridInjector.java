/*
 * Assigns the base URL, edition loader and page manager to an EditionsGridFragment's
 * package-private fields. Both need to be set before setUpGrid passes dataLoader and baseUrl to
 * the presenter, and before onResume calls webLoader.
 */
package ui.magazine;

import app.action.PageManager;

import de.elmenex.messeapp.core.magazine.webloader.EditionLoader;

public final class EditionsGridInjector {

    public static void setBaseUrl(ui.magazine.EditionsGridFragment target, String string) {
        target.baseUrl = string;
    }

    public static void setWebLoader(ui.magazine.EditionsGridFragment target, EditionLoader editionLoader) {
        target.webLoader = editionLoader;
    }

    public static void setDataLoader(ui.magazine.EditionsGridFragment target, PageManager pageManager) {
        target.dataLoader = pageManager;
    }

}
