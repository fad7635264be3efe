/*
 * Supplies ScheduleListFragment objects for dependency injection, giving each one a PageManager
 * and a SponsorBannerProvider; get() reads both stored providers, while newInstance() takes values
 * already obtained.
 */
package app.pages;

import dagger.internal.Factory;

import app.action.PageManager;

import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class ScheduleListFragment_Factory implements Factory<ScheduleListFragment> {
  private final Provider<PageManager> queryProvider;

  private final Provider<SponsorBannerProvider> configProvider;

  public ScheduleListFragment_Factory(Provider<PageManager> queryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    this.queryProvider = queryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ScheduleListFragment get() {
    // Each call asks both providers again, queryProvider before configProvider, so no fragment
    // shares a dependency unless the providers themselves return the same instance.
    return newInstance(queryProvider.get(), configProvider.get());
  }

  public static ScheduleListFragment_Factory create(Provider<PageManager> queryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    return new ScheduleListFragment_Factory(queryProvider, configProvider);
  }

  public static ScheduleListFragment newInstance(PageManager query,
      SponsorBannerProvider config) {
    return new ScheduleListFragment(query, config);
  }
}
