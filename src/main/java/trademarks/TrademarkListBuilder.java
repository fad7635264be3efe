/*
 * Fluent builder for trademark list presenters: the with-methods and onlyFavorites collect filter
 * values, build takes a presenter from the base builder and copies every filter into it, and reset
 * clears them before running the base reset. Id arrays pass through
 * CoreUtils.removeNullsFromArray, and category ids are also sorted. Filters stay set across builds
 * until reset is called.
 */
package trademarks;

import androidx.annotation.NonNull;

import app.list.BaseListFragmentBuilder;
import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class TrademarkListBuilder extends BaseListFragmentBuilder<TrademarkListBuilder, TrademarkListPresenter> {

    private boolean favoritesOnly;
    private String[] categoryIds;
    private String[] exhibitorIds;
    private String[] standIds;
    private String[] productIds;
    private String searchText;

    @Inject
    TrademarkListBuilder(Provider<TrademarkListPresenter> listPresenterProvider) {
        super(listPresenterProvider);
    }

    @Override
    @NonNull
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.trademark_list_title);
    }


    @NonNull
    @Override
    public TrademarkListPresenter build() {

        // The base builder creates the presenter and the filters are set on it afterwards; each
        // presenter setter only stores its value, so their order does not matter.
        TrademarkListPresenter listPresenter = super.build();
        listPresenter.setCategoryIds(categoryIds);
        listPresenter.setExhibitorIds(exhibitorIds);
        listPresenter.setProductIds(productIds);
        listPresenter.setStandIds(standIds);
        listPresenter.setFavoritesOnly(favoritesOnly);
        listPresenter.setFilterKey(searchText);
        return listPresenter;
    }

    /**
     * Only reset turns favorites mode off again.
     */
    public TrademarkListBuilder onlyFavorites() {
        this.favoritesOnly = true;
        return this;
    }

    @NotNull
    public TrademarkListBuilder reset() {
        categoryIds = null;
        exhibitorIds = null;
        productIds = null;
        standIds = null;
        favoritesOnly = false;
        this.searchText = null;
        return super.reset();
    }

    public TrademarkListBuilder withCategoryIds(String... categoryIds) {
        // Sorting in place makes the same categories give the same array whatever the call order,
        // e.g. {"b", "a"} becomes {"a", "b"}, so the presenter's cache key built from these ids
        // stays the same.
        String[] array = CoreUtils.removeNullsFromArray(String.class, categoryIds);
        Arrays.sort(array);
        this.categoryIds = array;
        return this;
    }

    public TrademarkListBuilder withExhibitorIds(String... exhibitorIds) {
        this.exhibitorIds = CoreUtils.removeNullsFromArray(String.class, exhibitorIds);
        return this;
    }

    public TrademarkListBuilder withStandIds(String... standIds) {
        this.standIds = CoreUtils.removeNullsFromArray(String.class, standIds);
        return this;
    }

    /** A navigation item's filter (its target's last segment) is the list's search text, which build hands on. */
    @Override
    public TrademarkListBuilder filter(String filterKey) {
        return withSearchText(filterKey);
    }

    /**
     * Also reached through filter; passing null clears the search text.
     */
    public TrademarkListBuilder withSearchText(String searchText) {
        this.searchText = searchText;
        return this;
    }

    public TrademarkListBuilder withProductIds(String... productIds) {
        this.productIds = CoreUtils.removeNullsFromArray(String.class, productIds);
        return this;
    }

}
