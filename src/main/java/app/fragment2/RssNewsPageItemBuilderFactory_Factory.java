/*
 * Dagger factory that keeps an RssNewsPageItem provider and returns a new
 * RssNewsPageItemBuilderFactory wrapped around it on each get(). create and newInstance are static
 * ways to do the same.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RssNewsPageItemBuilderFactory_Factory implements Factory<RssNewsPageItemBuilderFactory> {

  private final Provider<RssNewsPageItem> provider;

  public RssNewsPageItemBuilderFactory_Factory(Provider<RssNewsPageItem> provider) {
    this.provider = provider;
  }

  public static RssNewsPageItemBuilderFactory_Factory create(Provider<RssNewsPageItem> provider) {
    return new RssNewsPageItemBuilderFactory_Factory(provider);
  }

  public static RssNewsPageItemBuilderFactory newInstance(Provider<RssNewsPageItem> provider) {
    return new RssNewsPageItemBuilderFactory(provider);
  }

  @Override
  public RssNewsPageItemBuilderFactory get() {
    return newInstance(provider);
  }

}
