/*
 * Supplies RouteListAdapter objects for dependency injection by combining a PageManager and a
 * SponsorBannerProvider taken from two stored providers; create() builds the factory and
 * newInstance() builds an adapter from ready values.
 */
package app.pages;

import dagger.internal.Factory;

import app.action.PageManager;

import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class RouteListAdapter_Factory implements Factory<RouteListAdapter> {
  private final Provider<PageManager> queryProvider;

  private final Provider<SponsorBannerProvider> configProvider;

  public RouteListAdapter_Factory(Provider<PageManager> queryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    this.queryProvider = queryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public RouteListAdapter get() {
    // Both providers are asked on every call, queryProvider first, so each adapter gets whatever
    // instances they return at that moment; nothing is cached here.
    return newInstance(queryProvider.get(), configProvider.get());
  }

  public static RouteListAdapter_Factory create(Provider<PageManager> queryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    return new RouteListAdapter_Factory(queryProvider, configProvider);
  }

  public static RouteListAdapter newInstance(PageManager query,
      SponsorBannerProvider config) {
    return new RouteListAdapter(query, config);
  }
}
