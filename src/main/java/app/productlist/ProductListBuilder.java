/*
 * Collects product-list settings through chained calls: id filters, a favorites switch, search
 * text and query consumers. build copies them into a controller obtained from the injected
 * provider. clearFilters resets the filter fields and then the base builder's state.
 */
package app.productlist;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import app.list.BaseListFragmentBuilder;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import io.realm.RealmQuery;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

public class ProductListBuilder extends BaseListFragmentBuilder<ProductListBuilder, ProductListController> {

    private boolean favoritesOnly;
    private String[] exhibitorIds;
    private String[] categoryIds;
    private String[] trademarkIds;
    private String[] standIds;
    private String searchText;
    private Consumer<RealmQuery<?>>[] queryConsumers;

    @Inject
    ProductListBuilder(Provider<ProductListController> provider) {
        super(provider);
    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.product_list_title);
    }

    @Override
    @NonNull
    public ProductListController build() {
        // The instance comes from the base builder. Every setting is copied onto it before it is
        // returned, because the controller reads them only later, when it queries.
        ProductListController instance = super.build();
        instance.setCategoryIds(categoryIds);
        instance.setExhibitorIds(exhibitorIds);
        instance.setTrademarkIds(trademarkIds);
        instance.setStandIds(standIds);
        instance.setFavoritesOnly(favoritesOnly);
        // The search text becomes the controller's filterKey, which isSearchEnabled checks.
        instance.setFilterKey(searchText);
        instance.setQueryConsumers(queryConsumers);
        return instance;
    }

    public ProductListBuilder withFavoritesOnly() {
        // There is no call to turn this back off except clearFilters.
        this.favoritesOnly = true;
        return this;
    }

    @NotNull
    public ProductListBuilder clearFilters() {
        this.categoryIds = null;
        this.exhibitorIds = null;
        this.trademarkIds = null;
        this.standIds = null;
        this.favoritesOnly = false;
        this.searchText = null;
        return super.reset();
    }

    public ProductListBuilder withCategoryIds(String... categoryIds) {
        this.categoryIds = CoreUtils.removeNullsFromArray(String.class, categoryIds);
        // Category ids are sorted, and buildListName walks the array in order. So several
        // categories appear in the list name in sorted order whatever order the caller passed them
        // in.
        Arrays.sort(this.categoryIds);
        return this;
    }

    public ProductListBuilder withExhibitorIds(String... exhibitorIds) {
        this.exhibitorIds = CoreUtils.removeNullsFromArray(String.class, exhibitorIds);
        return this;
    }

    public ProductListBuilder withStandIds(String... standIds) {
        this.standIds = CoreUtils.removeNullsFromArray(String.class, standIds);
        return this;
    }

    /** A navigation item's filter (its target's last segment) is the list's search text, which build hands on. */
    @Override
    public ProductListBuilder filter(String filterKey) {
        return withSearchText(filterKey);
    }

    public ProductListBuilder withSearchText(String filterText) {
        this.searchText = filterText;
        return this;
    }

    public ProductListBuilder withTrademarkIds(String... trademarkIds) {
        this.trademarkIds = CoreUtils.removeNullsFromArray(String.class, trademarkIds);
        return this;
    }
}
