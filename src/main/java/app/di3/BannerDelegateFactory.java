/*
 * Dagger factory that supplies a BannerDelegate, built by AppModule from a SponsorBannerProvider
 * that is fetched from its provider on each get().
 */
package app.di3;

import app.settings.SponsorBannerProvider;
import banners.BannerDelegate;

import javax.inject.Provider;

public final class BannerDelegateFactory implements dagger.internal.Factory<BannerDelegate> {
  private final AppModule module;

  private final Provider<SponsorBannerProvider> provider;

  public BannerDelegateFactory(AppModule module, Provider<SponsorBannerProvider> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public BannerDelegate get() {
    return provideBannerDelegate(module, provider.get());
  }

  public static BannerDelegateFactory create(AppModule module,
      Provider<SponsorBannerProvider> provider) {
    return new BannerDelegateFactory(module, provider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if provideBannerDelegate returns null,
   * so this never hands out null. Each call builds a new delegate, since the factory keeps no
   * result.
   */
  public static BannerDelegate provideBannerDelegate(AppModule instance,
      SponsorBannerProvider sponsorBannerProvider) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideBannerDelegate(sponsorBannerProvider));
  }
}
