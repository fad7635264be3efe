/*
 * Dagger Factory for PageItemFactory: it keeps the ProvidedPageItem provider it was built with and
 * hands that same provider to a new PageItemFactory on each get().
 */
package pageitems;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageItemFactory_Factory implements Factory<PageItemFactory> {
  private final Provider<ProvidedPageItem> pageItemProvider;

  public PageItemFactory_Factory(Provider<ProvidedPageItem> pageItemProvider) {
    this.pageItemProvider = pageItemProvider;
  }

  @Override
  public PageItemFactory get() {
    // Every call makes a fresh PageItemFactory; nothing is cached in this factory.
    return newInstance(pageItemProvider);
  }

  public static PageItemFactory_Factory create(Provider<ProvidedPageItem> pageItemProvider) {
    return new PageItemFactory_Factory(pageItemProvider);
  }

  public static PageItemFactory newInstance(Provider<ProvidedPageItem> pageItemProvider) {
    return new PageItemFactory(pageItemProvider);
  }
}
