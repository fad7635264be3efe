/*
 * Stores the given FavoriteSyncManager in a ProfileSettingsActivity's favorites field from outside
 * that class.
 */
package de.elmenex.messeapp.core.activities;

import de.elmenex.messeapp.core.favorites.FavoriteSyncManager;

public final class FavoriteAssigner {
    public static void assignFavorite(ProfileSettingsActivity activity, FavoriteSyncManager favorites) {
        activity.favorites = favorites;
    }
}
