package app.di2;

/**
 * Told after the user changed a favourite in a list row, so that the change reaches the
 * favourites sync.
 */
public interface FavoritesNotifier {

	void notifyChanged();

}
