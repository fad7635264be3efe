/*
 * Dagger factory that builds an AppointmentsListPageItem from a page manager and a sponsor banner
 * provider, both taken from the providers handed to create().
 */
package app.list;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() resolves both providers again and creates a new AppointmentsListPageItem, so no
 * instance is shared between callers.
 */
public final class AppointmentsListPageItem_Factory implements Factory<AppointmentsListPageItem> {
  private final Provider<PageManager> dataSourceProvider;

  private final Provider<SponsorBannerProvider> bannerRepositoryProvider;

  public AppointmentsListPageItem_Factory(Provider<PageManager> dataSourceProvider,
      Provider<SponsorBannerProvider> bannerRepositoryProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.bannerRepositoryProvider = bannerRepositoryProvider;
  }

  public static AppointmentsListPageItem_Factory create(Provider<PageManager> dataSourceProvider,
      Provider<SponsorBannerProvider> bannerRepositoryProvider) {
    return new AppointmentsListPageItem_Factory(dataSourceProvider, bannerRepositoryProvider);
  }

  /**
   * Static path for callers that already hold both dependencies and need no factory instance.
   */
  public static AppointmentsListPageItem newInstance(PageManager dataSource,
      SponsorBannerProvider bannerRepository) {
    return new AppointmentsListPageItem(dataSource, bannerRepository);
  }

  @Override
  public AppointmentsListPageItem get() {
    // Resolved in constructor-argument order: the page manager first, then the banner provider.
    return newInstance(dataSourceProvider.get(), bannerRepositoryProvider.get());
  }
}
