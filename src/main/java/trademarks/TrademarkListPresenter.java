/*
 * Trademark list backed by a Realm result list: the builder sets the filter fields, initialize
 * creates the result list and the cell helper, and loadData queries trademarks sorted by orderKey,
 * searching the base fields and narrowing the query through the query modifier. Rendering, clicks,
 * badges and options go to the product cell helper. A key built from the filters names the banner
 * places, and favorites mode changes that key, the title and the empty icon and message.
 * initialize has to run before loadData, fillListInfo or the view callbacks, which use the list or
 * helper without a null check; getItemCount opens its own list when none exists.
 */
package trademarks;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.PageManager;
import app.badge.CategoryType;
import app.exhibitor.cells.ProductCell;
import app.list.BaseListFragment;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import app.ui.list.QueryColumns;
import app2.R;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

import app.list.EmptyState;

import loader.DataLoader;
import loader.ListInfo;

import app.trademark.Trademark;
import app.trademark.TrademarkQueryBuilder;

import app.text.StringUtils;

public class TrademarkListPresenter extends BaseListFragment<Trademark> {

    private boolean favoritesOnly;
    private String[] exhibitorIds;
    private String[] categoryIds;
    private String[] productIds;
    private String[] standIds;
    private RealmResultList<Trademark, TrademarkQueryBuilder> resultList;
    private ProductCell viewHelper;

    @Inject
    TrademarkListPresenter(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
        // The header is shown only when the app config does not enable the map.
        showHeader = !AppConfig.getInstance().showMap;
    }

    /**
     * Favorites mode gives the favorites template key whatever the other filters are; otherwise
     * productIds {"p1"} and exhibitorIds {"e1"} give "trademark_list_product_p1_organization_e1".
     * Stand ids and the search text do not enter the key.
     */
    private String buildCacheKey() {
        if (favoritesOnly) {
            return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "trademark");
        }

        StringBuilder cacheKey = new StringBuilder("trademark_list");
        if (categoryIds != null && categoryIds.length > 0) {

            // A single category adds its path, looked up in the result list's Realm as an
            // exhibitor category, so this branch needs initialize to have run; several categories
            // add their ids in the order the builder sorted them.
            if (categoryIds.length == 1) {
                String path = RealmUtils.getCategoryPath(resultList.getRealm(), categoryIds[0], CategoryType.EXHIBITOR);
                cacheKey.append("_category_").append(path);
            } else {
                for (String id : categoryIds) {
                    cacheKey.append("_category_").append(id);
                }
            }
        }
        if (productIds != null && productIds.length > 0) {
            for (String id : productIds) {
                cacheKey.append("_product_").append(id);
            }
        }
        if (exhibitorIds != null && exhibitorIds.length > 0) {
            for (String id : exhibitorIds) {
                cacheKey.append("_organization_").append(id);
            }
        }

        return cacheKey.toString();
    }

    /**
     * The lambda reads the filter fields when the result list runs it, not when it is created, so
     * later setter calls still take effect.
     */
    private io.reactivex.functions.Function<RealmQuery<Trademark>, RealmQuery<Trademark>> queryModifier() {
        return query -> applyFilters(query);
    }

    /**
     * Fields searched for the text: lower-case search string, name and tag ids always, plus
     * further fields switched on by app config flags; each call builds a new set.
     */
    public static Set<String> baseFields() {

        Set<String> fields = new HashSet<>();

        fields.add("lowerCaseSearchString");
        fields.add("name");
        fields.add(ListUtils.joinPath("tags", "realmId"));

        if (AppConfig.getInstance().showSettings) {
            fields.add("description");
            fields.add("descriptionTitle");
        }

        if (AppConfig.getInstance().showContact) {
            fields.add(ListUtils.joinPath("categoryBindings", "category", "name"));
        }
        if (AppConfig.getInstance().showShare) {
            fields.add(ListUtils.joinPath("exhibitors", "name"));
        }
        if (AppConfig.getInstance().showExport) {
            fields.add(ListUtils.joinPath("products", "name"));
        }

        return fields;
    }

    /**
     * Section letter: the first character of the name, upper-cased, so "acme" goes under "A".
     */
    private static String firstLetter(Trademark trademark) throws Exception {
        return String.valueOf(trademark.getName().charAt(0)).toUpperCase();
    }

    /**
     * Each non-empty filter adds one in-clause, so separate filters combine with AND and the ids
     * within one filter with OR. Favorites mode limits results to the favorite ids read from the
     * result list's async Realm, and returns null instead of a query when there are none.
     */
    private RealmQuery applyFilters(RealmQuery query) throws Exception {

        if (favoritesOnly) {
            String[] ids = RealmUtils.getFavoriteIdArray(resultList.getAsyncRealm(), UserContentType.TRADEMARK);
            if (ids.length > 0) {
                query.in("realmId", ids);
            } else {
                // no favorites: nothing to query
                return null;
            }
        }

        if (categoryIds != null && categoryIds.length > 0)
            query.in(ListUtils.joinPath("categoryBindings", "category", "categoryId"), categoryIds);

        if (exhibitorIds != null && exhibitorIds.length > 0)
            query.in(ListUtils.joinPath("exhibitors", "realmId"), exhibitorIds);

        if (productIds != null && productIds.length > 0)
            query.in(ListUtils.joinPath("products", "realmId"), productIds);

        // Stand ids are compared with the realmId of the hall reached through the exhibitors'
        // stand bindings.
        if (standIds != null && standIds.length > 0)
            query.in(ListUtils.joinPath("exhibitors", "standBindings", "stand", "hall", "realmId"), standIds);

        return query;
    }

    public enum SearchType {
        EXHIBITOR, PRODUCT
    }

    @Override
    public BannerPlace getTopBannerPlace() {
        // Each banner key is built from the filters once, at the first lookup, and then kept, so
        // filters changed afterwards do not change it.
        if (topBannerKey2 == null) {
            topBannerKey2 = buildCacheKey() + "_SponsorSplashscreen";
        }
        return super.getTopBannerPlace();
    }

    @Override
    public boolean isIndexEnabled() {
        // The alphabetical index appears only for the full list: not in favorites mode and not
        // while a filter key is set.
        return !favoritesOnly && StringUtils.isEmpty(filterKey);
    }

    @Override
    public void bindView(View sectionView, Trademark item) {
        viewHelper.bind(sectionView, item);
    }

    @Override
    public int getLayoutId(Class<? extends Trademark> aClass) {
        return viewHelper.getLayoutId();
    }

    @Override
    public int addBadge(de.elmenex.module.android.listengine.recycler.ItemActionBuilder adapter, Trademark entity) {
        return viewHelper.getOptionsCount(adapter, entity);
    }

    @Override
    public void onItemClick(View view, Trademark trademark) {
        viewHelper.onClick(view, trademark);
    }

    @Override
    protected String getRegistrationKey() {
        return favoritesOnly ? StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "trademark") : de.elmenex.messeapp.core.AnalyticsTracker.ScreenPath.TRADEMARK_LIST.toString();
    }

    @Override
    public void onItemAction(int position, Trademark item, de.elmenex.module.android.listengine.recycler.RecyclerListAdapter.ActionCallback view) {
        viewHelper.onOptionSelected(position, item, view);
    }

    void setCategoryIds(String[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    void setExhibitorIds(String[] exhibitorIds) {
        this.exhibitorIds = exhibitorIds;
    }

    void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
    }

    @Override
    public String getTitle() {
        // Only favorites lists show a count; three favorites give the base title followed by "
        // (3)". Counting can open and close a result list.
        if (!favoritesOnly) {
            return super.getTitle();
        }

        long count = getItemCount();
        if (count > 0) {
            return super.getTitle() + " (" + count + ")";
        }

        return super.getTitle();
    }

    void setStandIds(String[] standIds) {
        this.standIds = standIds;
    }

    void setProductIds(String[] productIds) {
        this.productIds = productIds;
    }

    @Override
    public void loadData(DataLoader.ResultCallback<Trademark> callback, @Nullable String filterKey) {

        // The filterKey parameter, not the inherited field of the same name, is used as the search
        // text.
        String[] sortFields = new String[]{"orderKey"};
        Sort[] sortOrder = new Sort[]{Sort.ASCENDING};
        QueryColumns queryColumns = new QueryColumns(sortFields, sortOrder);

        QueryOptions<Trademark> queryOptions = new QueryOptions<>();
        queryOptions.searchText = filterKey;
        queryOptions.searchFields = baseFields();
        queryOptions.queryModifier = queryModifier();
        queryOptions.sort = queryColumns;

        resultList.loadResults(callback, queryOptions);
    }

    @Override
    public void initialize() {
        // Each call replaces the result list and builds the helper on the new list's handle.
        resultList = new RealmResultList<>(Trademark.class);
        resultList.configure(TrademarkQueryBuilder.builder());
        viewHelper = new ProductCell(dataSource, resultList.getListHandle());
    }

    @Override
    protected RealmResultList<Trademark, TrademarkQueryBuilder> getListStore() {
        return resultList;
    }

    @Override
    public int getEmptyIconRes() {
        if (favoritesOnly) return R.drawable.ic_favorites_empty;
        return super.getEmptyIconRes();
    }

    @Override
    public void close() {
        // getItemCount also calls this to close a list it opened only for counting.
        resultList.close();
    }

    @Override
    public BannerPlace getSponsorTabBannerPlace() {

        if (sponsorTabKey2 == null) {
            sponsorTabKey2 = buildCacheKey() + "_SponsorTabBar";
        }

        return super.getSponsorTabBannerPlace();
    }

    @Override
    public String getEmptyMessage() {
        if (favoritesOnly) return CoreUtils.getString(R.string.empty_favorite_trademarks);
        return super.getEmptyMessage();
    }

    @Nullable
    @Override
    public EmptyState getEmptyState(@NonNull Class<? extends Trademark> aClass) {
        return viewHelper.getItemHeader();
    }

    @Override
    public int getItemCount() {
        // If no list exists, one is opened just for counting and closed again afterwards.
        boolean resultListNull = false;
        if (resultList == null) {
            resultListNull = true;
            initialize();
        }
        // No search text is passed, so the count depends only on the filter fields, including
        // favorites.
        int count = resultList.countMatches(null, baseFields(), queryModifier());
        // Setting the field back to null restores the state from before the call.
        if (resultListNull) {
            close();
            resultList = null;
        }
        return count;
    }

    @Override
    public void fillListInfo(ListInfo listInfo) {
        resultList.displaySections(listInfo, TrademarkListPresenter::firstLetter);
    }

    @Override
    public BannerPlace getBottomBannerPlace() {
        if (bottomBannerKey2 == null) {
            bottomBannerKey2 = buildCacheKey() + "_SponsorSandwichBanner";
        }

        return super.getBottomBannerPlace();
    }

}
