/*
 * Dagger Factory for LocationList. On every call, get resolves a PageManager and a
 * SponsorBannerProvider from their providers and constructs a new LocationList with them. create
 * wraps the two providers, while newInstance builds directly from values that are already
 * resolved.
 */
package app.eventdate;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LocationListFactory implements Factory<LocationList> {
  private final Provider<PageManager> provider;

  private final Provider<SponsorBannerProvider> appProvider;

  public LocationListFactory(
      Provider<PageManager> provider, Provider<SponsorBannerProvider> appProvider) {
    this.provider = provider;
    this.appProvider = appProvider;
  }

  @Override
  public LocationList get() {
    return newInstance(provider.get(), appProvider.get());
  }

  public static LocationListFactory create(
      Provider<PageManager> provider, Provider<SponsorBannerProvider> appProvider) {
    return new LocationListFactory(provider, appProvider);
  }

  public static LocationList newInstance(PageManager manager, SponsorBannerProvider appProvider) {
    return new LocationList(manager, appProvider);
  }
}
