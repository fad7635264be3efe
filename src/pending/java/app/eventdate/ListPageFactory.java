package app.eventdate;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get returns a new ListPageBuilder, and all of them share the ListPage provider.
 */
public final class ListPageFactory implements Factory<ListPageBuilder> {
  private final Provider<ListPage> provider;

  public ListPageFactory(Provider<ListPage> provider) {
    this.provider = provider;
  }

  @Override
  public ListPageBuilder get() {
    return newInstance(provider);
  }

  public static ListPageFactory create(Provider<ListPage> provider) {
    return new ListPageFactory(provider);
  }

  public static ListPageBuilder newInstance(Provider<ListPage> provider) {
    return new ListPageBuilder(provider);
  }
}
