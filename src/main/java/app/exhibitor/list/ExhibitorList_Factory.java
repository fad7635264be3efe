/*
 * Supplies ExhibitorList objects through Dagger's Factory interface: each get() draws a
 * PageManager and a SponsorBannerProvider from the two providers at that moment and passes them to
 * the ExhibitorList constructor, so every call builds a new list.
 */
package app.exhibitor.list;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExhibitorList_Factory implements Factory<ExhibitorList> {
  private final Provider<PageManager> repository;

  private final Provider<SponsorBannerProvider> tracker;

  public ExhibitorList_Factory(
      Provider<PageManager> repository, Provider<SponsorBannerProvider> tracker) {
    this.repository = repository;
    this.tracker = tracker;
  }

  public static ExhibitorList_Factory create(
      Provider<PageManager> repository, Provider<SponsorBannerProvider> tracker) {
    return new ExhibitorList_Factory(repository, tracker);
  }

  /**
   * Lets a caller that already holds both values build an ExhibitorList without going through
   * providers.
   */
  public static ExhibitorList newInstance(PageManager repository, SponsorBannerProvider tracker) {
    return new ExhibitorList(repository, tracker);
  }

  @Override
  public ExhibitorList get() {
    return newInstance(repository.get(), tracker.get());
  }
}
