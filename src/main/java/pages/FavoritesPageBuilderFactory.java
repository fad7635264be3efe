/*
 * Dagger factory for FavoritesPageBuilder. It keeps the FavoritesPage provider and passes that
 * provider into every new builder, so the builder makes pages on demand. Each get returns a new
 * builder.
 */
package pages;

import javax.inject.Provider;

public final class FavoritesPageBuilderFactory implements dagger.internal.Factory<FavoritesPageBuilder> {
  private final Provider<FavoritesPage> favoritesPageProvider;

  public FavoritesPageBuilderFactory(Provider<FavoritesPage> favoritesPageProvider) {
    this.favoritesPageProvider = favoritesPageProvider;
  }

  public static FavoritesPageBuilderFactory create(Provider<FavoritesPage> favoritesPageProvider) {
    return new FavoritesPageBuilderFactory(favoritesPageProvider);
  }

  public static FavoritesPageBuilder newInstance(Provider<FavoritesPage> favoritesPageProvider) {
    return new FavoritesPageBuilder(favoritesPageProvider);
  }

  @Override
  public FavoritesPageBuilder get() {
    return newInstance(favoritesPageProvider);
  }
}
