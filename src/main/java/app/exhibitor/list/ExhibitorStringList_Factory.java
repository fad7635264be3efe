/*
 * Dagger factory for ExhibitorStringList. create and the constructor store the two providers, and
 * get() routes through newInstance, so code that already holds resolved instances can call
 * newInstance directly without providers.
 */
package app.exhibitor.list;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds ExhibitorStringList fragments; ExhibitorList_Factory is the one that builds ExhibitorList.
 */
public final class ExhibitorStringList_Factory implements Factory<ExhibitorStringList> {
  private final Provider<PageManager> repository;

  private final Provider<SponsorBannerProvider> tracker;

  /**
   * The providers are stored but not resolved; they are resolved only in get().
   */
  public ExhibitorStringList_Factory(
      Provider<PageManager> repository, Provider<SponsorBannerProvider> tracker) {
    this.repository = repository;
    this.tracker = tracker;
  }

  public static ExhibitorStringList_Factory create(
      Provider<PageManager> repository, Provider<SponsorBannerProvider> tracker) {
    return new ExhibitorStringList_Factory(repository, tracker);
  }

  /**
   * Calls the constructor with the given instances as they are, with no provider involved.
   */
  public static ExhibitorStringList newInstance(
      PageManager repository, SponsorBannerProvider tracker) {
    return new ExhibitorStringList(repository, tracker);
  }

  @Override
  public ExhibitorStringList get() {
    // Takes a PageManager and a SponsorBannerProvider from the providers on every call.
    return newInstance(repository.get(), tracker.get());
  }
}
