package app.eventdate;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Each get draws a fresh PageManager and SponsorBannerProvider and returns a new EventDateList.
 * newInstance skips the providers.
 */
public final class EventListFactory implements Factory<EventDateList> {
  private final Provider<PageManager> provider;

  private final Provider<SponsorBannerProvider> appProvider;

  public EventListFactory(
      Provider<PageManager> provider, Provider<SponsorBannerProvider> appProvider) {
    this.provider = provider;
    this.appProvider = appProvider;
  }

  @Override
  public EventDateList get() {
    return newInstance(provider.get(), appProvider.get());
  }

  public static EventListFactory create(
      Provider<PageManager> provider, Provider<SponsorBannerProvider> appProvider) {
    return new EventListFactory(provider, appProvider);
  }

  public static EventDateList newInstance(PageManager manager, SponsorBannerProvider appProvider) {
    return new EventDateList(manager, appProvider);
  }
}
