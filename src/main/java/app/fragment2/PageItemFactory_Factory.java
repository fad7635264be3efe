/*
 * Supplies a new PageItemFactory on each get() and passes it the BasicPageItem provider itself, so
 * basic page items are created later, when the PageItemFactory asks for them, not when it is
 * built.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PageItemFactory_Factory implements Factory<PageItemFactory> {
  private final Provider<BasicPageItem> provider;

  public PageItemFactory_Factory(Provider<BasicPageItem> provider) {
    this.provider = provider;
  }

  public static PageItemFactory_Factory create(Provider<BasicPageItem> provider) {
    return new PageItemFactory_Factory(provider);
  }

  public static PageItemFactory newInstance(Provider<BasicPageItem> item) {
    return new PageItemFactory(item);
  }

  @Override
  public PageItemFactory get() {
    return newInstance(provider);
  }
}
