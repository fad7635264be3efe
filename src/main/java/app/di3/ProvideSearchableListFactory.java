/*
 * Dagger factory that supplies an AbstractSearchableList, built by AppModule from a PageManager, a
 * SponsorBannerProvider and a BaseItemBinder. Each get() fetches all three from their providers
 * and then calls the module.
 */
package app.di3;

import app.action.PageManager;
import app.exhibitor.cells.BaseItemBinder;
import app.ralnezo.AbstractSearchableList;
import app.settings.SponsorBannerProvider;

import javax.inject.Provider;

public final class ProvideSearchableListFactory implements dagger.internal.Factory<AbstractSearchableList> {
  private final AppModule module;

  /**
   * Yields the PageManager, the first argument after the module.
   */
  private final Provider<PageManager> provider;

  /**
   * Yields the SponsorBannerProvider, the second argument.
   */
  private final Provider<SponsorBannerProvider> provider1;

  /**
   * Yields the BaseItemBinder, passed as apeakerListItemBinder.
   */
  private final Provider<BaseItemBinder> provider2;

  public ProvideSearchableListFactory(AppModule module, Provider<PageManager> provider,
      Provider<SponsorBannerProvider> provider1, Provider<BaseItemBinder> provider2) {
    this.module = module;
    this.provider = provider;
    this.provider1 = provider1;
    this.provider2 = provider2;
  }

  @Override
  public AbstractSearchableList get() {
    // The three providers are read in field order, so a provider with side effects runs
    // PageManager first, then banners, then the binder.
    return provideSearchableList(module, provider.get(), provider1.get(), provider2.get());
  }

  public static ProvideSearchableListFactory create(AppModule module,
      Provider<PageManager> provider, Provider<SponsorBannerProvider> provider1,
      Provider<BaseItemBinder> provider2) {
    return new ProvideSearchableListFactory(module, provider, provider1, provider2);
  }

  /**
   * A null list from provideSearchableList throws a NullPointerException from
   * checkNotNullFromProvides, so consumers can rely on a value.
   */
  public static AbstractSearchableList provideSearchableList(AppModule instance,
      PageManager pageManager, SponsorBannerProvider sponsorBannerProvider,
      BaseItemBinder apeakerListItemBinder) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.provideSearchableList(pageManager, sponsorBannerProvider, apeakerListItemBinder));
  }
}
