/*
 * Holds the page item for one detail page and gives it to the injection graph, either as is or
 * wrapped in a DetailBlockController.
 */
package app.di3;

import app.action.PageItem;
import app.detail.DetailBlockController;
import app.detail.DetailFragmentBase;

public class DetailPageModule {

  private PageItem item;

  public DetailPageModule(PageItem item) {
    this.item = item;
  }

  PageItem getItem() {
    return this.item;
  }

  /**
   * The type check runs when this is called, not in the constructor, so a module built with the
   * wrong item fails only when a controller is requested.
   */
  DetailBlockController<?> createDetailPageState() {
    if (!(item instanceof DetailFragmentBase))
      throw new IllegalStateException("The DetailPageManager can only be used with a DetailPageItem. Instead " + item.getClass().getSimpleName() + " given.");

    return new DetailBlockController<>((DetailFragmentBase) this.item);
  }

}
