/*
 * Dagger factory for EventDateList, built from a PageManager provider and a SponsorBannerProvider
 * provider. create() and the constructor only store the two providers, so nothing is resolved
 * until get(). The factory keeps no list of its own, so it never hands out a list it built before.
 */
package app.eventdate;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get draws a fresh PageManager and SponsorBannerProvider and returns a new EventDateList.
 * newInstance skips the providers.
 */
public final class EventDateList_Factory implements Factory<EventDateList> {
  private final Provider<PageManager> provider;

  private final Provider<SponsorBannerProvider> appProvider;

  public EventDateList_Factory(
      Provider<PageManager> provider, Provider<SponsorBannerProvider> appProvider) {
    this.provider = provider;
    this.appProvider = appProvider;
  }

  @Override
  public EventDateList get() {
    return newInstance(provider.get(), appProvider.get());
  }

  public static EventDateList_Factory create(
      Provider<PageManager> provider, Provider<SponsorBannerProvider> appProvider) {
    return new EventDateList_Factory(provider, appProvider);
  }

  public static EventDateList newInstance(PageManager manager, SponsorBannerProvider appProvider) {
    return new EventDateList(manager, appProvider);
  }
}
