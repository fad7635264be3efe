package app.pages;

import dagger.internal.Factory;

import app.action.PageManager;

import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

/**
 * Dagger factory for ScheduleListFragment, which needs a PageManager and a SponsorBannerProvider.
 */
public final class EventFilterFactory implements Factory<ScheduleListFragment> {
  private final Provider<PageManager> queryProvider;

  private final Provider<SponsorBannerProvider> configProvider;

  public EventFilterFactory(Provider<PageManager> queryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    this.queryProvider = queryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public ScheduleListFragment get() {
    // Both providers are called on every get(), the page manager first, so each fragment gets
    // their current instances.
    return newInstance(queryProvider.get(), configProvider.get());
  }

  public static EventFilterFactory create(Provider<PageManager> queryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    return new EventFilterFactory(queryProvider, configProvider);
  }

  public static ScheduleListFragment newInstance(PageManager query,
      SponsorBannerProvider config) {
    return new ScheduleListFragment(query, config);
  }
}
