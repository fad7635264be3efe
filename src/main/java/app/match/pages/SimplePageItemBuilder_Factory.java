/*
 * Dagger factory for SimplePageItemBuilder; each get() builds a new builder around the stored
 * SimplePageItem provider.
 */
package app.match.pages;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SimplePageItemBuilder_Factory implements Factory<SimplePageItemBuilder> {
  private final Provider<SimplePageItem> provider;

  public SimplePageItemBuilder_Factory(Provider<SimplePageItem> provider) {
    this.provider = provider;
  }

  @Override
  public SimplePageItemBuilder get() {
    // The provider is passed unresolved, so no SimplePageItem is created while the builder is
    // made.
    return newInstance(provider);
  }

  public static SimplePageItemBuilder_Factory create(Provider<SimplePageItem> provider) {
    return new SimplePageItemBuilder_Factory(provider);
  }

  public static SimplePageItemBuilder newInstance(
      Provider<SimplePageItem> builderProvider) {
    return new SimplePageItemBuilder(builderProvider);
  }
}
