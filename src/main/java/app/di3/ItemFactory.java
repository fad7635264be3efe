/*
 * Dagger factory that exposes the page item held by DetailPageModule to the graph.
 */
package app.di3;

import app.action.PageItem;

public final class ItemFactory implements dagger.internal.Factory<PageItem> {
  private final DetailPageModule module;

  public ItemFactory(DetailPageModule module) {
    this.module = module;
  }

  @Override
  public PageItem get() {
    return provideItem(module);
  }

  public static ItemFactory create(DetailPageModule module) {
    return new ItemFactory(module);
  }

  /**
   * The item is set once in the module constructor, so each call returns that same object, or
   * throws if it was null.
   */
  public static PageItem provideItem(DetailPageModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.getItem());
  }
}
