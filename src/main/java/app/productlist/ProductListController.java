/*
 * Drives a product-list screen backed by Realm. The builder supplies id filters, a favorites
 * switch, search text and query consumers. initialize creates the result store and the item binder
 * that loading, binding, clicks and badges rely on, so it must run before them. loadData sorts by
 * orderKey, searches over fields chosen by the app configuration, and narrows the query through
 * applyFilters. The same filters shape the analytics screen path, the banner keys, the empty-state
 * icon and text, and the favorites count in the title.
 */
package app.productlist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import app.action.PageManager;

import app.badge.CategoryType;

import app.exhibitor.cells.ProductItemBinder;

import app.list.BaseListFragment;

import app.realm2.RealmUtils;
import app.realm2.UserContentType;

import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;

import app.settings.SponsorBannerProvider;

import app.ui.list.QueryColumns;

import app2.R;

import loader.DataLoader;
import loader.ListInfo;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;

import de.elmenex.messeapp.core.list.ListUtils;

import de.elmenex.messeapp.core.tools.CoreUtils;

import de.elmenex.module.android.bannerengine.BannerPlace;

import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;

import app.product.Product;
import app.product.ProductQueryBuilder;

import app.list.EmptyState;

import app.text.StringUtils;

import io.realm.RealmQuery;
import io.realm.Sort;

import javax.inject.Inject;

import java.util.HashSet;
import java.util.Set;

import io.reactivex.functions.Function;

public class ProductListController extends BaseListFragment<Product> {

    public enum ProductFilterType {
        EXHIBITOR,
        TRADEMARK
    }

    private ProductItemBinder adapter;
    private RealmResultList<Product, ProductQueryBuilder> store;

    private boolean favoritesOnly;
    private String[] exhibitorIds;
    private String[] trademarkIds;
    private String[] categoryIds;
    private String[] standIds;
    private Consumer<RealmQuery<?>>[] queryConsumers;

    @Inject
    ProductListController(PageManager repository, SponsorBannerProvider config) {
        super(repository, config);
        // The list header is shown only when the app configuration hides the map.
        showHeader = !AppConfig.getInstance().showMap;
    }

    /**
     * The set is rebuilt on every call, so configuration flags apply to the next query. For
     * example, with only showContact on, the result is the three base fields plus the
     * category-name path.
     */
    public static Set<String> getSearchFields() {
        Set<String> result = new HashSet<>();
        result.add("lowerCaseSearchString");
        result.add("name");
        result.add(ListUtils.joinPath("tags", "realmId"));
        if(AppConfig.getInstance().showSettings){
            result.add("description");
            result.add("descriptionTitle");
        }
        if(AppConfig.getInstance().showContact) {
            result.add(ListUtils.joinPath("categoryBindings", "category", "name"));
        }
        if(AppConfig.getInstance().showHints){
            result.add(ListUtils.joinPath("exhibitors", "name"));
        }
        if(AppConfig.getInstance().showRating){
            result.add(ListUtils.joinPath("trademarks", "name"));
        }
        return result;
    }

    private Function<RealmQuery<Product>, RealmQuery<Product>> createQueryFunction() {
        return this::applyFilters;
    }

    /**
     * Used as the store's query modifier. Each non-empty id array adds an in condition on its link
     * path, and Realm ANDs successive conditions, so a product must match every filter that is
     * set. Null or empty arrays add nothing.
     */
    private RealmQuery applyFilters(RealmQuery query) throws Exception {
        if(favoritesOnly) {
            // Favorite ids are read from the store's async realm.
            String[] favoriteIds = RealmUtils.getFavoriteIdArray(store
                    .getAsyncRealm(), UserContentType.PRODUCT);
            if (favoriteIds.length > 0) {
                query.in("realmId", favoriteIds);
            } else {
                // no favorites: the list stays empty
                return null;
            }
        }
        if(categoryIds != null && categoryIds.length > 0) {
            query.in(ListUtils.joinPath("categoryBindings", "category",
                    "categoryId"), categoryIds);
        }
        if(exhibitorIds != null && exhibitorIds.length > 0) {
            query.in(ListUtils.joinPath("exhibitors", "realmId"), exhibitorIds);
        }
        if(trademarkIds != null && trademarkIds.length > 0) {
            query.in(ListUtils.joinPath("trademarks", "realmId"), trademarkIds);
        }
        // Stand ids are compared with the realmId of the hall reached through each exhibitor's
        // stand bindings.
        if(standIds != null && standIds.length > 0) {
            query.in(ListUtils.joinPath("exhibitors", "standBindings",
                    "stand", "hall", "realmId"), standIds);
        }
        applyQueryConsumers(query);
        return query;
    }

    /**
     * Each consumer's conditions sit in their own group. An or inside one consumer therefore stays
     * within it, and each group is ANDed with the rest of the query.
     */
    private void applyQueryConsumers(RealmQuery<?> query) {
        if(queryConsumers == null) return;
        for(Consumer<RealmQuery<?>> queryConsumer: queryConsumers){
            query.beginGroup();
            queryConsumer.accept(query);
            query.endGroup();
        }
    }

    @Override
    public void fillListInfo(ListInfo listInfo) {
        store.displaySections(listInfo, ProductListController::getSectionLetter);
    }

    /**
     * Example: categories c1 and c2 with trademark t1 give
     * product_list_category_c1_category_c2_trademark_t1, and exhibitor ids follow as
     * _organization_ parts. A single category contributes its path from RealmUtils instead of its
     * id. Stand ids never appear, and favorites lists use the favorite template instead.
     */
    private String buildListName(){
        if(favoritesOnly){
            return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE
                    .toString(), "product");
        } else {
            StringBuilder listName = new StringBuilder("product_list");
            if (categoryIds != null && categoryIds.length > 0) {
                if(categoryIds.length == 1){
                    String categoryName = RealmUtils.getCategoryPath(store.getRealm(),
                            categoryIds[0], CategoryType.EXHIBITOR);
                    listName.append("_category_").append(categoryName);
                } else {
                    for (String categoryId : categoryIds) {
                        listName.append("_category_").append(categoryId);
                    }
                }
            }
            if (trademarkIds != null && trademarkIds.length > 0) {
                for (String trademarkId : trademarkIds) {
                    listName.append("_trademark_").append(trademarkId);
                }
            }
            if (exhibitorIds != null && exhibitorIds.length > 0) {
                for (String exhibitorId : exhibitorIds) {
                    listName.append("_organization_").append(exhibitorId);
                }
            }
            return listName.toString();
        }
    }

    /**
     * Section key is the uppercased first character of the name; a product named "abc" falls under
     * "A".
     */
    private static String getSectionLetter(Product item) throws Exception {
        return String.valueOf(item.getName().charAt(0)).toUpperCase();
    }

    @Override
    public BannerPlace getTopBannerPlace(){
        // The key is built on first use and kept in the inherited field, so filters changed later
        // do not alter it.
        if(topBannerKey2 == null){
            topBannerKey2 = buildListName() + "_SponsorSplashscreen";
        }
        return super.getTopBannerPlace();
    }

    @Override
    public BannerPlace getSponsorTabBannerPlace(){
        if(sponsorTabKey2 == null) {
            sponsorTabKey2 = buildListName() + "_SponsorTabBar";
        }
        return super.getSponsorTabBannerPlace();
    }

    @Override
    public BannerPlace getBottomBannerPlace(){
        if(bottomBannerKey2 == null){
            bottomBannerKey2 = buildListName() + "_SponsorSandwichBanner";
        }
        return super.getBottomBannerPlace();
    }

    @Override
    public boolean isSearchEnabled() {
        // Search is offered only for non-favorites lists whose filterKey, set from the builder's
        // search text, is non-empty.
        return !favoritesOnly && StringUtils.isNotEmpty(filterKey);
    }

    @Override
    public void bindView(View view, Product product) {
        adapter.fillItem(view, product);
    }

    @Override
    public int getLayoutId(Class<? extends Product> aClass) {
        return adapter.getLayoutId();
    }

    @Override
    public int addBadge(ItemActionBuilder detailsViewHolder, Product product) {
        return adapter.addBadge(detailsViewHolder, product);
    }

    @Override
    protected String getScreenPath() {
        if(favoritesOnly){
            return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE
                    .toString(), "product");
        } else {
            return AnalyticsTracker.ScreenPath.PRODUCT_LIST.toString();
        }
    }

    @Override
    public void onItemClick(View view, Product product) {
        adapter.onItemClick(view, product);
    }

    @Override
    public void onItemAction(int action, Product product, RecyclerListAdapter.ActionCallback feedbackListener) {
        adapter.onItemAction(action, product, feedbackListener);
    }

    void setCategoryIds(String[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    @Override
    public String getDisplayTitle(){
        // Favorites lists append their count: three favorites give "Title (3)", while zero leaves
        // the title unchanged. getItemCount may open and close a temporary store to count.
        if(!favoritesOnly) return super.getDisplayTitle();
        long resultCount = getItemCount();
        return resultCount > 0 ? super.getDisplayTitle() + " (" + resultCount + ")" : super
                .getDisplayTitle();
    }

    void setExhibitorIds(String[] exhibitorIds) {
        this.exhibitorIds = exhibitorIds;
    }

    void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    @Override
    public void loadData(DataLoader.ResultCallback<Product> callback, @Nullable String filter) {
        QueryColumns columns = new QueryColumns(
                new String[]{"orderKey"},
                new Sort[]{Sort.ASCENDING});

        QueryOptions<Product> queryOptions = new QueryOptions<>();
        queryOptions.searchText = filter;
        queryOptions.searchFields = getSearchFields();
        queryOptions.queryModifier = createQueryFunction();
        queryOptions.sort = columns;
        // The search text goes to the store as it is, while id, favorite and consumer filters
        // arrive through the query modifier.
        store.loadResults(callback, queryOptions);
    }

    void setStandIds(String[] standIds) {
        this.standIds = standIds;
    }

    @Override
    public int getItemCount(){
        // a store opened only for counting is closed again afterwards
        boolean createStore = store == null;
        if(createStore){
            initialize();
        }
        // Passing null as search text means the count covers the filters only, not any typed
        // search.
        int resultCount = store.countMatches(null, getSearchFields(), createQueryFunction());
        if(createStore){
            // close closes the temporary store, and the field is cleared so that a later
            // initialize starts fresh.
            close();
            store = null;
        }
        return resultCount;
    }

    @Override
    public void initialize() {
        store = new RealmResultList<>(Product.class);
        store.configure(ProductQueryBuilder.builder());
        // The binder takes the store's list handle, so it has to be created after the store.
        adapter = new ProductItemBinder(dataSource, store.getListHandle());
    }

    void setTrademarkIds(String[] trademarkIds) {
        this.trademarkIds = trademarkIds;
    }

    @Override
    protected RealmResultList<Product, ProductQueryBuilder> getListStore() {
        return store;
    }

    @Override
    public int getEmptyIconRes() {
        if(favoritesOnly){
            return R.drawable.favorite_empty;
        }
        return super.getEmptyIconRes();
    }

    @Override
    public void close() {
        // Requires initialize to have run; store is null before that.
        store.close();
    }

    @Override
    public String getEmptyMessage() {
        if(favoritesOnly){
            return CoreUtils.getString(R.string.favorites_empty);
        }
        return super.getEmptyMessage();
    }

    @Override
    public @Nullable EmptyState getEmptyState(@NonNull Class<? extends Product> aClass) {
        // The empty state comes from the binder's item header, whatever class is asked for.
        return adapter.getItemHeader();
    }

    void setQueryConsumers(Consumer<RealmQuery<?>>[] queryConsumers) {
        this.queryConsumers = queryConsumers;
    }
}
