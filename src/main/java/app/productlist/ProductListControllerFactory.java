/*
 * Dagger factory for ProductListController. Each get asks the two providers for a PageManager and
 * a SponsorBannerProvider and passes them to a newly constructed controller.
 */
package app.productlist;

import app.action.PageManager;

import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ProductListControllerFactory implements Factory<ProductListController> {
  private final Provider<PageManager> repositoryProvider;

  private final Provider<SponsorBannerProvider> configProvider;

  public ProductListControllerFactory(Provider<PageManager> repositoryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    this.repositoryProvider = repositoryProvider;
    this.configProvider = configProvider;
  }

  public static ProductListControllerFactory create(Provider<PageManager> repositoryProvider,
      Provider<SponsorBannerProvider> configProvider) {
    return new ProductListControllerFactory(repositoryProvider, configProvider);
  }

  public static ProductListController newInstance(PageManager repository,
      SponsorBannerProvider config) {
    return new ProductListController(repository, config);
  }

  /**
   * Whether the providers hand back shared or new objects depends on their own bindings, but the
   * controller itself is new on every call.
   */
  @Override
  public ProductListController get() {
    return newInstance(repositoryProvider.get(), configProvider.get());
  }
}
