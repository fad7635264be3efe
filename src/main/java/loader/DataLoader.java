package loader;

import androidx.annotation.Nullable;

import de.elmenex.module.android.bannerengine.BannerPlace;

import java.util.List;

import app.listconfig.Padding;

/**
 * The data side of a list page, which the list fragment drives: it is initialised once, loads
 * its items (filtered by the search text) into a callback, and is closed with the fragment.
 */
public interface DataLoader<T> {

    /**
     * Receives the loaded items.
     */
    interface ResultCallback<T> {
        void onResult(List<T> items);
    }

    /**
     * Loads the items, filtered by the search text, into the callback.
     */
    void loadData(ResultCallback<T> callback, @Nullable String filter);

    /**
     * Loads the page after the item with the given id, for lists that page.
     */
    void fetchNextPage(ResultCallback<T> callback, @Nullable String lastItemId);

    void initialize();

    boolean isSearchEnabled();

    @Nullable
    Padding getPadding();

    @Nullable
    BannerPlace getTopBannerPlace();

    @Nullable
    BannerPlace getBottomBannerPlace();

    void close();
}
