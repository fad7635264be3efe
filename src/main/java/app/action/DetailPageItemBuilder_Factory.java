/*
 * Dagger factory for DetailPageItemBuilder; it keeps the DetailPageItem provider and hands it on
 * to each builder it makes.
 */
package app.action;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailPageItemBuilder_Factory implements Factory<DetailPageItemBuilder> {
  private final Provider<DetailPageItem> provider;

  public DetailPageItemBuilder_Factory(Provider<DetailPageItem> provider) {
    this.provider = provider;
  }

  @Override
  public DetailPageItemBuilder get() {
    // Passes the provider itself rather than one item, so the builder can draw DetailPageItem
    // instances from it later, when it needs them.
    return newInstance(provider);
  }

  public static DetailPageItemBuilder_Factory create(Provider<DetailPageItem> provider) {
    return new DetailPageItemBuilder_Factory(provider);
  }

  public static DetailPageItemBuilder newInstance(Provider<DetailPageItem> provider) {
    return new DetailPageItemBuilder(provider);
  }
}
