/*
 * Dagger factory that resolves the PageManager and calls AppModule.provideSponsorBannerProvider,
 * which builds a new SponsorBannerProvider around it. A null result throws NullPointerException
 * through checkNotNullFromProvides.
 */
package app.di3;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SponsorBannerProviderFactory implements Factory<SponsorBannerProvider> {
  private final AppModule module;

  private final Provider<PageManager> pageManagerProvider;

  public SponsorBannerProviderFactory(
          AppModule module, Provider<PageManager> pageManagerProvider) {
    this.module = module;
    this.pageManagerProvider = pageManagerProvider;
  }

  @Override
  public SponsorBannerProvider get() {
    // Nothing is cached here; each get() goes through the module again.
    return provideSponsorBannerProvider(module, pageManagerProvider.get());
  }

  public static SponsorBannerProviderFactory create(
      AppModule module, Provider<PageManager> pageManagerProvider) {
    return new SponsorBannerProviderFactory(module, pageManagerProvider);
  }

  public static SponsorBannerProvider provideSponsorBannerProvider(
      AppModule module, PageManager pageManagerProvider) {
    return Preconditions.checkNotNullFromProvides(module.provideSponsorBannerProvider(pageManagerProvider));
  }
}
