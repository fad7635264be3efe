/*
 * Creates a new DayListPresenter on each get() from a freshly read PageManager and
 * SponsorBannerProvider. Categories are not set here: DayListPresenterBuilder sets them on the
 * instance it obtains, so a presenter taken straight from this factory has null categories and is
 * unfiltered.
 */
package app.eventlist;

import app.action.PageManager;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class DayListPresenterFactory implements dagger.internal.Factory<DayListPresenter> {
  private final Provider<PageManager> pageManagerProvider;

  private final Provider<SponsorBannerProvider> sponsorBannerProvider;

  public DayListPresenterFactory(Provider<PageManager> pageManagerProvider,
      Provider<SponsorBannerProvider> sponsorBannerProvider) {
    this.pageManagerProvider = pageManagerProvider;
    this.sponsorBannerProvider = sponsorBannerProvider;
  }

  @Override
  public DayListPresenter get() {
    return newInstance(pageManagerProvider.get(), sponsorBannerProvider.get());
  }

  public static DayListPresenterFactory create(Provider<PageManager> pageManagerProvider,
      Provider<SponsorBannerProvider> sponsorBannerProvider) {
    return new DayListPresenterFactory(pageManagerProvider, sponsorBannerProvider);
  }

  /**
   * A plain constructor call with no null checks on its arguments.
   */
  public static DayListPresenter newInstance(PageManager pageManager,
      SponsorBannerProvider sponsorBannerProvider) {
    return new DayListPresenter(pageManager, sponsorBannerProvider);
  }
}
