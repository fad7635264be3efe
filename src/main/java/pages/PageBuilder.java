/*
 * Abstract builder for BasePage types that collects navigation ids, a cell manager, the fullscreen
 * flag and colors, then copies them onto the page after the base builder has made it. Page id,
 * title, navigation items and cell manager are required. Colors and fullscreen are optional: unset
 * colors reach the page as null, and the page then falls back to its default color.
 */
package pages;

import androidx.annotation.NonNull;

import app.action.PageItemBuilder;
import app.exhibitor.cells.PageItemBinder;

import javax.inject.Provider;

public abstract class PageBuilder<B extends PageBuilder<B, P>, P extends BasePage> extends PageItemBuilder<B, P> {

  /**
   * Each inner array is one group; the page stores them with one gap slot between groups.
   */
  private String[][] navigationItems;
  private PageItemBinder cellManager;
  /**
   * Defaults to false, so the page gets the normal layout unless this is changed.
   */
  private boolean fullscreen;
  private String defaultBackgroundColor;
  private String pageBackgroundColor;
  private String itemBackgroundColor;
  private String toolbarBackgroundColor;
  private String statusBarBackgroundColor;
  private String alternativeForegroundColor;

  PageBuilder( Provider<P> pageProvider) {
    super(pageProvider);
  }

  @NonNull
  @Override
  public P build() {
    // Checked before super.build, so no page is obtained when a required field is missing.
    if (getPageId() == null || getTitle() == null || navigationItems == null || cellManager == null) {
      throw new IllegalArgumentException( "id, title, navigation items and cell manager must be set" );
    }
    P page = super.build();
    // The navigation ids are written into the page arguments here, which CountingPage reads later.
    page.setNavigationItems(navigationItems);
    page.setCellManager(cellManager);
    // Always called, so the layout id is reset to match the flag even when it is false.
    page.setFullscreen(fullscreen);
    page.setDefaultBackgroundColor(defaultBackgroundColor);
    page.setPageBackgroundColor(pageBackgroundColor);
    page.setItemBackgroundColor(itemBackgroundColor);
    page.setToolbarBackgroundColor(toolbarBackgroundColor);
    page.setStatusBarBackgroundColor(statusBarBackgroundColor);
    page.setAlternativeForegroundColor(alternativeForegroundColor);
    return page;
  }

  /**
   * Returns PageBuilder rather than B, so chained calls after this lose the subclass type.
   */
  public PageBuilder<B, P> setCellManager(PageItemBinder cellManager) {
    this.cellManager = cellManager;
    return this;
  }

  public PageBuilder<B, P> setNavigationItems(String[][] navigationItems) {
    this.navigationItems = navigationItems;
    return this;
  }

}
