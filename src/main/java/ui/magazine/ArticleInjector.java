/*
 * Sets the share title on an ArticleFragment by writing its package-private field directly.
 */
package ui.magazine;

public final class ArticleInjector {

    public static void setShareTitle(ui.magazine.ArticleFragment target, String string) {
        target.shareTitle = string;
    }

}
