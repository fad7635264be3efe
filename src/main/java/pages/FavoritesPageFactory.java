package pages;

import de.elmenex.messeapp.core.favorites.FavoriteSyncManager;

import javax.inject.Provider;

/**
 * Dagger factory for FavoritesPage. Each get resolves the FavoriteSyncManager provider and passes
 * the manager to a new page. The static newInstance builds a page from a manager the caller
 * already has.
 */
public final class FavoritesPageFactory implements dagger.internal.Factory<FavoritesPage> {
  private final Provider<FavoriteSyncManager> favoriteSyncManagerProvider;

  public FavoritesPageFactory(Provider<FavoriteSyncManager> favoriteSyncManagerProvider) {
    this.favoriteSyncManagerProvider = favoriteSyncManagerProvider;
  }

  public static FavoritesPageFactory create(Provider<FavoriteSyncManager> favoriteSyncManagerProvider) {
    return new FavoritesPageFactory(favoriteSyncManagerProvider);
  }

  public static FavoritesPage newInstance(FavoriteSyncManager favoriteSyncManager) {
    return new FavoritesPage(favoriteSyncManager);
  }

  @Override
  public FavoritesPage get() {
    return newInstance(favoriteSyncManagerProvider.get());
  }
}
