package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies a new PageItemFactory per get(), each built over the same BasicPageItem provider; no
 * Twitter types are involved.
 */
public final class TwitterPageItemBuilderFactory implements Factory<PageItemFactory> {
  private final Provider<BasicPageItem> provider;

  public TwitterPageItemBuilderFactory(Provider<BasicPageItem> provider) {
    this.provider = provider;
  }

  public static TwitterPageItemBuilderFactory create(Provider<BasicPageItem> provider) {
    return new TwitterPageItemBuilderFactory(provider);
  }

  public static PageItemFactory newInstance(Provider<BasicPageItem> item) {
    return new PageItemFactory(item);
  }

  @Override
  public PageItemFactory get() {
    return newInstance(provider);
  }
}
