/*
 * Injectable builder that uses PageBuilder to make FavoritesPage instances.
 */
package pages;

import javax.inject.Inject;
import javax.inject.Provider;

public class FavoritesPageBuilder extends PageBuilder<FavoritesPageBuilder, FavoritesPage> {

  @Inject
  protected FavoritesPageBuilder( Provider<FavoritesPage> favoritesPageProvider ) {
    super(favoritesPageProvider);
  }
}
