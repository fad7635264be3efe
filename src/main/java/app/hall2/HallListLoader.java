/*
 * Shows a list of halls backed by a Realm result list. initialize builds that list and an
 * ActionCellBinder from the values passed in through the package-private setters, so those
 * setters, which HallListLoaderBuilder.build calls, must run before initialize. loadData runs a
 * query sorted by orderKey ascending, with text search over two fields and optional category and
 * realm filters. Binding, clicks and the layout id are handed to cellBinder, and close releases
 * the result list.
 */
package app.hall2;

import android.view.View;

import androidx.annotation.Nullable;

import app.action.PageManager;
import app.data2.Hall;
import app.data2.HallManager;
import app.exhibitor.cells.ActionCellBinder;
import io.reactivex.functions.Function;
import app.list.BaseListFragment;
import loader.DataLoader;
import loader.ListInfo;
import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import app.ui.list.QueryColumns;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class HallListLoader extends BaseListFragment<Hall> {

    /**
     * Null until initialize runs, so loadData, fillListInfo, getListStore and close all depend on
     * initialize having been called first.
     */
    private RealmResultList<Hall, HallManager> resultList;

    /**
     * When set through HallListLoaderBuilder, this array is free of nulls and sorted; null or
     * empty means no category filter.
     */
    private String[] categoryIds;
    private String[] realmIds;
    private ActionCellBinder cellBinder;

    @Inject
    HallListLoader(PageManager dataSource, SponsorBannerProvider sponsorBannerProvider) {
        super(dataSource, sponsorBannerProvider);
    }

    @Override
    protected String getRegistrationKey() {
        return AnalyticsTracker.ScreenPath.HALL_LIST.toString();
    }

    /**
     * Builds a new set on each call, naming the two Hall fields that the search text is matched
     * against.
     */
    private Set<String> getSearchFields() {
        Set<String> searchFields = new HashSet<>();
        searchFields.add("lowerCaseSearchString");
        searchFields.add("displayName");
        return searchFields;
    }

    /**
     * The lambda calls applyFilters when the query runs, so it reads categoryIds and realmIds at
     * that time, not when the modifier is built.
     */
    private Function<RealmQuery<Hall>, RealmQuery<Hall>> buildQueryModifier() {
        return q -> applyFilters(q);
    }

    /**
     * Null or empty arrays add no condition. When both arrays are given, two in conditions are
     * added to the same query, so a hall must match both. For example, categoryIds ["a"] keeps
     * halls reachable through stands, bindings, exhibitor and category bindings to a category
     * whose categoryId is "a".
     */
    private RealmQuery applyFilters(final RealmQuery q) throws Exception {
        if (categoryIds != null && categoryIds.length > 0) {
            String categoryPath = ListUtils.joinPath("stands", "standBindings", "exhibitor", "categoryBindings", "category", "categoryId");
            q.in(categoryPath, categoryIds);
        }

        if (realmIds != null && realmIds.length > 0) {
            q.in("realmId", realmIds);
        }

        return q;
    }

    @Override
    public void loadData(DataLoader.ResultCallback<Hall> resultCallback, @Nullable String query) {
        // A single sort column: orderKey, ascending.
        String[] fieldNames = new String[]{"orderKey"};
        Sort[] directions = new Sort[]{Sort.ASCENDING};

        QueryColumns sortColumns = new QueryColumns(fieldNames, directions);
        QueryOptions<Hall> runOptions = new QueryOptions<>();
        runOptions.searchText = query;
        runOptions.searchFields = getSearchFields();
        runOptions.queryModifier = buildQueryModifier();
        runOptions.sort = sortColumns;

        // Results arrive through resultCallback rather than as a return value.
        resultList.loadResults(resultCallback, runOptions);
    }

    @Override
    protected RealmResultList<Hall, HallManager> getListStore() {
        return resultList;
    }

    @Override
    public void initialize() {
        resultList = new RealmResultList<>(Hall.class);
        resultList.configure(HallManager.builder());
        cellBinder = new ActionCellBinder(dataSource);
        // actionType, categoryIds and searchQuery are read here only once; setting them after
        // initialize does not reach the binder.
        cellBinder.setMode(actionType);
        cellBinder.setFilterIds(categoryIds);
        cellBinder.setHallFilter(searchQuery);
    }

    @Override
    public void fillListInfo(ListInfo info) {
        info.itemCount = resultList.resultCount();
    }

    @Override
    public void bindView(View v, Hall item) {
        cellBinder.bind(v, item);
    }

    @Override
    public void onItemClick(View v, Hall item) {
        cellBinder.onClick(v, item);
    }

    @Override
    public int getLayoutId(Class<? extends Hall> itemClass) {
        // Every item class gets the same layout from the binder; itemClass is ignored.
        return cellBinder.getLayoutId();
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void close() {
        resultList.close();
    }

    @Override
    public BannerPlace getSponsorTabBannerPlace() {
        // The key is filled in only while it is still null, so a value set earlier takes
        // precedence; the base method then builds the place from it.
        if (sponsorTabKey2 == null) {
            sponsorTabKey2 = "organization_hall_list_SponsorTabBar";
        }

        return super.getSponsorTabBannerPlace();
    }

    @Override
    public BannerPlace getBottomBannerPlace() {
        // Same pattern as the tab banner: a default key is used only when none has been set.
        if (bottomBannerKey2 == null) {
            bottomBannerKey2 = "organization_hall_list_SponsorSandwichBanner";
        }

        return super.getBottomBannerPlace();
    }

    // SETTERS / BUILDER

    void setCategoryIds(String[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    void setRealmIds(String[] realmIds) {
        this.realmIds = realmIds;
    }

    /**
     * List mode passed to cellBinder in initialize.
     */
    private ActionCellBinder.ActionType actionType;

    void setListType(ActionCellBinder.ActionType actionType) {
        this.actionType = actionType;
    }

    private String searchQuery;

    void setQuery(String query) {
        this.searchQuery = query;
    }
}
