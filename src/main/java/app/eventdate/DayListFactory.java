/*
 * Dagger Factory for DayList. On every call, get resolves a PageManager and a
 * SponsorBannerProvider from their providers and constructs a new DayList with them. create wraps
 * the two providers, while newInstance builds directly from values that are already resolved.
 */
package app.eventdate;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DayListFactory implements Factory<DayList> {
  private final Provider<PageManager> provider;

  private final Provider<SponsorBannerProvider> appProvider;

  public DayListFactory(
      Provider<PageManager> provider, Provider<SponsorBannerProvider> appProvider) {
    this.provider = provider;
    this.appProvider = appProvider;
  }

  @Override
  public DayList get() {
    return newInstance(provider.get(), appProvider.get());
  }

  public static DayListFactory create(
      Provider<PageManager> provider, Provider<SponsorBannerProvider> appProvider) {
    return new DayListFactory(provider, appProvider);
  }

  public static DayList newInstance(PageManager manager, SponsorBannerProvider appProvider) {
    return new DayList(manager, appProvider);
  }
}
