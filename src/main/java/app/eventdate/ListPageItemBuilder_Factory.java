/*
 * Dagger factory for ListPageItemBuilder, whose constructor takes a Provider of ListPageItem
 * rather than an item. get() and newInstance() pass that provider through unresolved, so a
 * ListPageItem is created only when something later calls the provider.
 */
package app.eventdate;

import app.action.ListPageItem;
import app.action.ListPageItemBuilder;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get returns a new ListPageBuilder, and all of them share the ListPage provider.
 */
public final class ListPageItemBuilder_Factory implements Factory<ListPageItemBuilder> {
  private final Provider<ListPageItem> provider;

  public ListPageItemBuilder_Factory(Provider<ListPageItem> provider) {
    this.provider = provider;
  }

  @Override
  public ListPageItemBuilder get() {
    return newInstance(provider);
  }

  public static ListPageItemBuilder_Factory create(Provider<ListPageItem> provider) {
    return new ListPageItemBuilder_Factory(provider);
  }

  public static ListPageItemBuilder newInstance(Provider<ListPageItem> provider) {
    return new ListPageItemBuilder(provider);
  }
}
