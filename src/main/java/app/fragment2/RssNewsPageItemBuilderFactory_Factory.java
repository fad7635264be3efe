package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory returning a new RssNewsPageItemBuilderFactory per get(). Each one gets the same
 * RssNewsPageItem provider for its builders.
 */
public final class RssNewsPageItemBuilderFactory2 implements Factory<RssNewsPageItemBuilderFactory> {

  private final Provider<RssNewsPageItem> provider;

  public RssNewsPageItemBuilderFactory2(Provider<RssNewsPageItem> provider) {
    this.provider = provider;
  }

  public static RssNewsPageItemBuilderFactory2 create(Provider<RssNewsPageItem> provider) {
    return new RssNewsPageItemBuilderFactory2(provider);
  }

  public static RssNewsPageItemBuilderFactory newInstance(Provider<RssNewsPageItem> provider) {
    return new RssNewsPageItemBuilderFactory(provider);
  }

  @Override
  public RssNewsPageItemBuilderFactory get() {
    return newInstance(provider);
  }

}
