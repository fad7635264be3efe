/*
 * Dagger factory for HallListLoader. It holds providers for the loader's two constructor arguments
 * and resolves both on every get, so each get constructs a new loader.
 */
package app.hall2;

import javax.inject.Provider;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

public final class HallListLoaderFactory implements dagger.internal.Factory<HallListLoader> {
  private final Provider<PageManager> repositoryProvider;

  private final Provider<SponsorBannerProvider> configProvider;

  public HallListLoaderFactory(Provider<PageManager> repositoryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
  }

  @Override
  public HallListLoader get() {
    // Both providers are asked for a value on every call, not once when the factory is created.
    return newInstance(repositoryProvider.get(), configProvider.get());
  }

  public static HallListLoaderFactory create(Provider<PageManager> repositoryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    return new HallListLoaderFactory(repositoryProvider, configProvider);
  }

  /**
   * Builds a loader directly from ready values, without going through the providers.
   */
  public static HallListLoader newInstance(PageManager repository,
      SponsorBannerProvider config) {
    return new HallListLoader(repository, config);
  }
}
