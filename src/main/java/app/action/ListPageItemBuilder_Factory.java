/*
 * Dagger factory for ListPageItemBuilder; it keeps the ListPageItem provider and gives it to each
 * builder it makes.
 */
package app.action;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ListPageItemBuilder_Factory implements Factory<ListPageItemBuilder> {
  private final Provider<ListPageItem> provider;

  public ListPageItemBuilder_Factory(Provider<ListPageItem> provider) {
    this.provider = provider;
  }

  @Override
  public ListPageItemBuilder get() {
    // Hands over the provider unresolved, so the builder draws ListPageItem instances from it only
    // when it needs them.
    return newInstance(provider);
  }

  public static ListPageItemBuilder_Factory create(Provider<ListPageItem> provider) {
    return new ListPageItemBuilder_Factory(provider);
  }

  public static ListPageItemBuilder newInstance(Provider<ListPageItem> provider) {
    return new ListPageItemBuilder(provider);
  }
}
