package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory returning a new TwitterPageItemBuilder per get(). All builders share the one
 * TwitterPageItem provider passed to create().
 */
public final class TwitterPageItemBuilderFactory2 implements Factory<TwitterPageItemBuilder> {
  private final Provider<TwitterPageItem> provider;

  public TwitterPageItemBuilderFactory2(Provider<TwitterPageItem> provider) {
    this.provider = provider;
  }

  public static TwitterPageItemBuilderFactory2 create(Provider<TwitterPageItem> provider) {
    return new TwitterPageItemBuilderFactory2(provider);
  }

  public static TwitterPageItemBuilder newInstance(Provider<TwitterPageItem> item) {
    return new TwitterPageItemBuilder(item);
  }

  @Override
  public TwitterPageItemBuilder get() {
    return newInstance(provider);
  }
}
