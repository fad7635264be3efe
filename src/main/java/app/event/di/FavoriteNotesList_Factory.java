/*
 * Dagger factory for FavoriteNotesList. It keeps a PageManager provider and a
 * SponsorBannerProvider provider; on each get it resolves both and builds a new list from them.
 */
package app.event.di;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class FavoriteNotesList_Factory implements dagger.internal.Factory<FavoriteNotesList> {
  private final Provider<PageManager> dataSourceProvider;

  private final Provider<SponsorBannerProvider> configProvider;

  public FavoriteNotesList_Factory(Provider<PageManager> dataSourceProvider,
      Provider<SponsorBannerProvider> configProvider) {
    this.dataSourceProvider = dataSourceProvider;
    this.configProvider = configProvider;
  }

  @Override
  public FavoriteNotesList get() {
    // Each call asks both providers anew and returns a new list, never a cached one.
    return newInstance(dataSourceProvider.get(), configProvider.get());
  }

  public static FavoriteNotesList_Factory create(Provider<PageManager> dataSourceProvider,
      Provider<SponsorBannerProvider> configProvider) {
    return new FavoriteNotesList_Factory(dataSourceProvider, configProvider);
  }

  /**
   * Arguments follow the constructor's order: the page manager first, then the banner provider.
   */
  public static FavoriteNotesList newInstance(PageManager dataSource,
      SponsorBannerProvider config) {
    return new FavoriteNotesList(dataSource, config);
  }
}
