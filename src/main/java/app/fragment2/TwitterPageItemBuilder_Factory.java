/*
 * Dagger factory that stores a TwitterPageItem provider and passes it to a new
 * TwitterPageItemBuilder on each get(). create and newInstance are the static equivalents.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TwitterPageItemBuilder_Factory implements Factory<TwitterPageItemBuilder> {
  private final Provider<TwitterPageItem> provider;

  public TwitterPageItemBuilder_Factory(Provider<TwitterPageItem> provider) {
    this.provider = provider;
  }

  public static TwitterPageItemBuilder_Factory create(Provider<TwitterPageItem> provider) {
    return new TwitterPageItemBuilder_Factory(provider);
  }

  public static TwitterPageItemBuilder newInstance(Provider<TwitterPageItem> item) {
    return new TwitterPageItemBuilder(item);
  }

  @Override
  public TwitterPageItemBuilder get() {
    return newInstance(provider);
  }
}
