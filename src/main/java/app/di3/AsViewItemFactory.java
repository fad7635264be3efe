/*
 * Dagger factory that supplies the current page item viewed as a DataLoader, fetching the PageItem
 * from its provider on each get() and casting it through ListItemCaster.
 */
package app.di3;

import app.action.PageItem;
import loader.DataLoader;

import javax.inject.Provider;

public final class AsViewItemFactory implements dagger.internal.Factory<DataLoader<?>> {
  private final ListItemCaster caster;

  private final Provider<PageItem> provider;

  public AsViewItemFactory(ListItemCaster caster, Provider<PageItem> provider) {
    this.caster = caster;
    this.provider = provider;
  }

  @Override
  public DataLoader<?> get() {
    return provideViewItem(caster, provider.get());
  }

  public static AsViewItemFactory create(ListItemCaster caster, Provider<PageItem> provider) {
    return new AsViewItemFactory(caster, provider);
  }

  /**
   * asViewItem casts without a type check, so a page item that is not a DataLoader throws
   * ClassCastException here rather than yielding null.
   */
  public static DataLoader<?> provideViewItem(ListItemCaster instance, PageItem item) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.asViewItem(item));
  }
}
