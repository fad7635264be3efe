/*
 * Dagger factory for ExhibitorList. The factory holds the page manager and sponsor banner
 * providers, and get() takes a value from each on every call to build a new fragment. The static
 * newInstance takes ready-made values instead, and create wraps the providers in a new factory.
 * Fragments made here have no sort mode until ExhibitorListBuilder sets one.
 */
package app.list2;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ExhibitorListFactory implements Factory<ExhibitorList> {
  private final Provider<PageManager> pageManagerProvider;

  private final Provider<SponsorBannerProvider> sponsorBannerProvider;

  public ExhibitorListFactory(Provider<PageManager> pageManagerProvider,
      Provider<SponsorBannerProvider> sponsorBannerProvider) {
    this.pageManagerProvider = pageManagerProvider;
    this.sponsorBannerProvider = sponsorBannerProvider;
  }

  public static ExhibitorListFactory create(Provider<PageManager> pageManagerProvider,
      Provider<SponsorBannerProvider> sponsorBannerProvider) {
    return new ExhibitorListFactory(pageManagerProvider, sponsorBannerProvider);
  }

  public static ExhibitorList newInstance(PageManager pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new ExhibitorList(pageManager, sponsorBannerProvider);
  }

  @Override
  public ExhibitorList get() {
    return new ExhibitorList(pageManagerProvider.get(), sponsorBannerProvider.get());
  }
}
