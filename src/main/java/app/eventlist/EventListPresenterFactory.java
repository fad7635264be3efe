/*
 * Dagger factory for EventListPresenter, which needs a PageManager and a SponsorBannerProvider.
 * create() and the constructor only keep the two providers, and get() resolves them and builds the
 * presenter through newInstance(). A caller that already holds both values can call newInstance()
 * directly, passing them in constructor order with the PageManager first.
 */
package app.eventlist;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class EventListPresenterFactory implements dagger.internal.Factory<EventListPresenter> {
  private final Provider<PageManager> pageManagerProvider;

  private final Provider<SponsorBannerProvider> sponsorBannerProvider;

  public EventListPresenterFactory(Provider<PageManager> pageManagerProvider,
      Provider<SponsorBannerProvider> sponsorBannerProvider) {
    this.pageManagerProvider = pageManagerProvider;
    this.sponsorBannerProvider = sponsorBannerProvider;
  }

  @Override
  public EventListPresenter get() {
    // Both dependencies are resolved on each get(), and every call creates a new EventListPresenter.
    return newInstance(pageManagerProvider.get(), sponsorBannerProvider.get());
  }

  public static EventListPresenterFactory create(Provider<PageManager> pageManagerProvider,
      Provider<SponsorBannerProvider> sponsorBannerProvider) {
    return new EventListPresenterFactory(pageManagerProvider, sponsorBannerProvider);
  }

  public static EventListPresenter newInstance(PageManager pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new EventListPresenter(pageManager, sponsorBannerProvider);
  }
}
