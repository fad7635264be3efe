/*
 * Shows news items from a Realm store as a list fragment, filtered by source, category,
 * organization, item type or the user's favorites, then sorted and optionally split into sections.
 * NewsListBuilder calls the package setters before the fragment is shown. initialize creates the
 * Realm result list and the item binder. loadData builds the sort and filter options, and its
 * results pass through addHeaderItem, which stores the list that fillListInfo later splits into
 * sections. The same filters also build the banner cache keys and the analytics key. Refreshes
 * start on swipe or resume, and an EventBus update event stops the spinner.
 */
package app.news2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import news.ItemType;
import news.NewsItem;
import news.NewsItemRepository;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.list.SortOrder;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;

import app.action.PageManager;

import app.badge.CategoryType;

import app.contacts.DateTextFormatter;

import app.events.RoutePathEvent;

import app.exhibitor.cells.NewsItemBinder;

import io.reactivex.functions.Function;

import app.list.BaseListFragment;

import loader.DataLoader;
import loader.ListInfo;

import app.list.EmptyState;
import app.listconfig.Padding;

import app.realm2.RealmUtils;
import app.realm2.UserContentType;

import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;

import app.result.ValueHolder;

import app.settings.SponsorBannerProvider;

import app.text.StringUtils;

import app.ui.list.QueryColumns;
import app.ui.list.RefreshListener;

import app2.App;
import app2.R;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsList extends BaseListFragment<Object> implements RefreshListener {

    /**
     * Grouping and sort order. loadData and fillListInfo switch on it with no null check, so it
     * must be set before loading; the builder always supplies a value.
     */
    private SortOrder groupBy;
    /**
     * Source, category and organization ids. Null or empty means that filter adds no condition in
     * applyFilters.
     */
    private String[] sources;
    private String[] categories;
    private String[] organizations;
    private String header;
    /**
     * Read by initialize to pick the binder layout, so it must be set before initialize runs.
     */
    private boolean cardStyle;

    private ItemType typeFilter;

    @Inject
    NewsList(PageManager session, SponsorBannerProvider config) {
        super(session, config);
        // Start value only: setCardStyle later overwrites showHeader.
        showHeader = !AppConfig.getInstance().showMap && AppConfig.getInstance().showProducts;
        swipeable2 = true;
    }

    private boolean favoritesOnly;
    /**
     * Created by initialize and released by close. getBubbleCountDefault may create a temporary
     * one and drop it again.
     */
    private RealmResultList<NewsItem, NewsItemRepository> dataSource2;
    private NewsItemBinder adapter;

    private boolean enabled = true;
    /**
     * The last loaded list, including the optional header string at index 0. fillListInfo builds
     * its sections from this list.
     */
    private List<Object> items;
    /**
     * True only when every configured source is listed in newsWithoutIconFlags. It is passed to
     * the binder and turns sections off.
     */
    private boolean allSourcesSubscribed = false;

    void setCategories(String[] categories) {
        this.categories = categories;
    }

    void setOrganizations(String[] organizations) {
        this.organizations = organizations;
    }

    void setFavoritesOnly(boolean favoritesOnly) {
        this.favoritesOnly = favoritesOnly;
        // Favorites lists cannot be swiped to refresh.
        this.swipeable2 = !favoritesOnly;
    }

    @Override
    public String getDisplayTitle() {
        if (!favoritesOnly) {
            return super.getDisplayTitle();
        }

        // Counts favorites with the same filter used for loading. For example, a count of 3
        // appends " (3)" to the title, and a count of 0 leaves the title unchanged.
        long bubbleCount = getBubbleCountDefault();
        if (bubbleCount > 0) {
            return super.getDisplayTitle() + " (" + bubbleCount + ")";
        } else {
            return super.getDisplayTitle();
        }
    }

    /**
     * Builds a key from the filters. For example, sources {"a","b"} with no other filters give
     * "news_list_source_a_source_b". Favorites lists use the favorites screen path instead.
     */
    private String buildCacheKey() {
        if (favoritesOnly) {
            return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "news");
        }

        StringBuilder cacheKeyBuilder = new StringBuilder("news_list");

        if (sources != null && sources.length > 0) {
            for (String source : sources) {
                cacheKeyBuilder.append("_source_").append(source);
            }
        }

        if (categories != null && categories.length > 0) {
            if (categories.length == 1) {
                // A single category is resolved to its category path through Realm, so dataSource2
                // must already exist here. Several categories are appended as raw ids.
                String path = RealmUtils.getCategoryPath(dataSource2.getRealm(), categories[0], CategoryType.EXHIBITOR);
                cacheKeyBuilder.append("_category_");
                cacheKeyBuilder.append(path);
            } else {
                for (String category : categories) {
                    cacheKeyBuilder.append("_category_").append(category);
                }
            }
        }

        if (organizations != null && organizations.length > 0) {
            for (String organization : organizations) {
                cacheKeyBuilder.append("_organization_").append(organization);
            }
        }

        return cacheKeyBuilder.toString();
    }

    public void setHeader(String header) { this.header = header; }
    void setSources(String[] sources) {
        this.sources = sources;
        if(sources != null && sources.length > 0) {
            // Only recomputed for a non-empty array. A null or empty array keeps the previous
            // value, which starts as false.
            this.allSourcesSubscribed = AppConfig.getInstance().newsWithoutIconFlags.containsAll(Arrays.asList(sources));
        }
    }

    @Override
    public BannerPlace getTopBannerPlace() {
        // The key is built once and cached, so filters changed after the first call do not change
        // the banner place.
        if (topBannerKey2 == null) {
            topBannerKey2 = buildCacheKey() + "_SponsorSplashscreen";
        }
        return super.getTopBannerPlace();
    }

    @Override
    public BannerPlace getSponsorTabBannerPlace() {
        if (sponsorTabKey2 == null) {
            sponsorTabKey2 = buildCacheKey() + "_SponsorTabBar";
        }
        return super.getSponsorTabBannerPlace();
    }

    @Override
    public BannerPlace getBottomBannerPlace() {
        if (bottomBannerKey2 == null) {
            bottomBannerKey2 = buildCacheKey() + "_SponsorSandwichBanner";
        }
        return super.getBottomBannerPlace();
    }

    @Override
    protected RealmResultList<NewsItem, NewsItemRepository> getListStore() {
        return dataSource2;
    }

    @Override
    public boolean isLoadable() {
        // Only non-favorites lists with no filter key load, and only while enabled.
        return enabled && !favoritesOnly && StringUtils.isEmpty(filterKey);
    }

    @Override
    protected String getRegistrationKey() {
        if (favoritesOnly) {
            return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "news");
        }

        if (categories != null && categories.length > 0) {
            // Category ids are joined with "_". For example, {"x","y"} gives the category path
            // followed by "x_y".
            return AnalyticsTracker.ScreenPath.NEWS_LIST_CATEGORY + CoreUtils.joinStrings("_", categories);
        }

        return AnalyticsTracker.ScreenPath.NEWS_LIST.toString();
    }

    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onRefreshLayout(SwipeRefreshLayout refreshLayout) {
        // Kept so that onUpdateFinishedEvent can stop the spinner once the service reports back.
        this.refreshLayout = refreshLayout;
        App.component.getNavigator().startNewsServiceWith(true);
    }

    @Override
    public void initialize() {
        dataSource2 = new RealmResultList<>(NewsItem.class);
        dataSource2.configure(NewsItemRepository.builder());

        // The card layout is chosen only when setCardStyle(true) ran before initialize.
        NewsItemBinder.LayoutStyle style = cardStyle ? new NewsItemBinder.LayoutStyle.CustomLayout() : NewsItemBinder.LayoutStyle.DefaultLayout.DEFAULT;
        adapter = new NewsItemBinder(dataSource, dataSource2.getListHandle(), style);
    }

    public String[] getCategories() {
        return categories;
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
        this.showHeader = !cardStyle;
    }

    @Override
    public int getLayoutId(Class<?> itemType) {
        // Rows that are not news items are the header string and use the header layout.
        return NewsItem.class.isAssignableFrom(itemType) ? adapter.getLayoutId() : R.layout.news_list_header;
    }

    void setGroupBy(SortOrder groupBy) {
        this.groupBy = groupBy;
    }

    void setTypeFilter(ItemType type) {
        typeFilter = type;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int addBadge(ItemActionBuilder holder, Object item) {
        // The header row gets no badges.
        return item instanceof NewsItem ? adapter.populateMenu(holder, (NewsItem) item) : 0;
    }

    @Override
    public void onItemAction(int position, Object item, RecyclerListAdapter.ActionCallback menu) {
        if (item instanceof NewsItem) {
            adapter.onItemAction(position, (NewsItem) item, menu);
        }
    }

    @Override
    public void close() {
        dataSource2.close();
    }

    @Override
    public int getSpanSize(Class<?> itemType) {
        // Non-news rows get a span size of 0.
        return NewsItem.class.isAssignableFrom(itemType) ? super.getSpanSize(itemType) : 0;
    }

    @Override
    public void onBindHeader(View view, String section, int sectionPos) {
        super.onBindHeader(view, section, sectionPos);
    }

    @Override
    public void bindView(View view, Object item) {
        if (item instanceof NewsItem) {
            adapter.bindItem(view, (NewsItem) item, allSourcesSubscribed);
        } else {
            ((TextView)view.findViewById(R.id.news_list_header_text)).setText(header);
        }
    }

    @Nullable
    @Override
    public EmptyState getEmptyState(@NonNull Class<? extends Object> itemType) {
        // Only news items have an empty state.
        return NewsItem.class.isAssignableFrom(itemType) ? adapter.getItemHeader() : null;
    }

    @Override
    public String getEmptyMessage() {
        if (favoritesOnly) {
            return CoreUtils.getString(R.string.empty_favorites);
        }

        return super.getEmptyMessage();
    }

    @Override
    public int getEmptyIconRes() {
        if (favoritesOnly) {
            return R.drawable.favorite_active;
        }

        return super.getEmptyIconRes();
    }

    @Override
    public Padding getPadding() {
        if (cardStyle) {
            // Card lists get 16dp of padding on the sides, 8dp on top and 16dp at the bottom.
            int horizontal = CoreUtils.dpToPx(16.0F);
            return Padding.of(horizontal, CoreUtils.dpToPx(8.0F), horizontal, CoreUtils.dpToPx(16.0F));
        }

        return super.getPadding();
    }

    @Override
    public void onItemClick(View view, Object item) {
        if (item instanceof NewsItem) {
            adapter.onItemClick(view, (NewsItem) item);
        }
    }

    private Function<RealmQuery<NewsItem>, RealmQuery<NewsItem>> queryFilter() {
        return this::applyFilters;
    }

    /**
     * Adds one condition per configured filter to the query. A favorites list with no favorites
     * returns null instead of a query.
     */
    private RealmQuery applyFilters(RealmQuery query) throws Exception {
        if (favoritesOnly) {
            String[] ids = RealmUtils.getFavoriteIdArray(this.dataSource2.getAsyncRealm(), UserContentType.NEWS_ITEM);
            if (ids.length > 0) {
                query.in("realmId", ids);
            }else{
                return null;
            }
        }

        if (sources != null && sources.length > 0) {
            // Matches items whose linked news source has one of the given ids.
            query.in(ListUtils.joinPath("newsSource", "realmId"), sources);
        }

        if (categories != null && categories.length > 0) {
            query.in(ListUtils.joinPath("categoryBindings", "category", "categoryId"), categories);
        }

        if (organizations != null && organizations.length > 0) {
            query.in(ListUtils.joinPath("exhibitor", "realmId"), organizations);
        }

        // Apply type filter directly
        if (typeFilter != null) {
            // Compares the stored type name with the enum constant's name.
            query.equalTo("typeName", typeFilter.name());
        }

        return query;
    }

    /**
     * Fields of the news item model that are searched.
     *
     * @return set of fields to be searched by
     */
    public static Set<String> searchFields() {
        // Builds a new set on each call, so callers may change it.
        Set<String> s = new HashSet<String>();

        s.add("lowerCaseSearchString");
        s.add("title");
        s.add("subtitle");
        s.add(ListUtils.joinPath("tags", "realmId"));
        return s;
    }


    /**
     * Day and month groups format the publication date. Initial grouping upper-cases the first
     * character of the source id, so "bbc" gives "B". Other orders and non-news rows give "".
     */
    private String sectionKey(Object item) throws Exception {
        if (item instanceof NewsItem) {
            NewsItem newsItem = (NewsItem)item;
            switch (groupBy) {
                case CHRONOLOGICAL_GROUP_BY_DAY:
                    return DateTextFormatter.formatDateString(newsItem.getPublishedDate(), DateTextFormatter.getDateFormat(true), true);
                case CHRONOLOGICAL_GROUP_BY_MONTH:
                    return DateTextFormatter.formatMonth(newsItem.getPublishedDate());
                case LEXICOGRAPHICAL_GROUP_BY_INITIAL:
                    return String.valueOf(newsItem.getSourceId().charAt(0)).toUpperCase();
            }
        }

        return "";
    }

    @Override
    public void fillListInfo(ListInfo listInfo) {
        ListUtils.SectionMode sectionMode;
        // Sections are turned off for ungrouped lists and when all sources are subscribed.
        // Chronological groups always get sections.
        if (groupBy.isUngrouped() || (allSourcesSubscribed)) {
            sectionMode = ListUtils.SectionMode.NO_SECTIONS;
        } else if (groupBy.isChronological()) {
            sectionMode = ListUtils.SectionMode.FORCE_SECTIONS;
        } else {
            sectionMode = ListUtils.SectionMode.DEFAULT;
        }
        ListUtils.buildSections(listInfo,items, this::sectionKey, sectionMode);
    }


    private void addHeaderItem(String s, DataLoader.ResultCallback<Object> results, List<?> objects) {
        items = new ArrayList<>(objects);
        // The header string goes to the front only when there are results, the header is not blank
        // and no search text is given. For example, 5 news items with header "Top" give 6 rows.
        if (!items.isEmpty() && !CoreUtils.isBlank(header) && CoreUtils.isBlank(s)) {
            items.add(0, header);
        }
        results.onResult(items);
    }
    @Override
    public int getBubbleCountDefault() {
        // Lets the count work before initialize: a store made here is closed and cleared
        // afterwards, while an existing store stays open.
        boolean dataSourceWasNull = false;
        if (dataSource2 == null) {
            initialize();
            dataSourceWasNull = true;
        }
        // Counts with no search text but with the same filters as loadData.
        int countResult = dataSource2.countMatches(null, searchFields(), queryFilter());
        if (dataSourceWasNull) {
            close(); // Ensures cleanup if temporarily initialized
            dataSource2 = null;
        }
        return countResult;
    }

    @Override
    public void loadData(DataLoader.ResultCallback<Object> results, @Nullable final String s) {
        String sortField = null;
        Sort sortDirection = null;

        // Chronological orders sort newest first by publicationDate, and lexicographic orders sort
        // by orderKey ascending. Any other value leaves no sort columns.
        switch (groupBy) {
            case CHRONOLOGICAL_GROUP_NONE:
            case CHRONOLOGICAL_GROUP_BY_DAY:
            case CHRONOLOGICAL_GROUP_BY_MONTH:
                sortField = "publicationDate";
                sortDirection = Sort.DESCENDING;
                break;
            case LEXICOGRAPHICAL_GROUP_NONE:
            case LEXICOGRAPHICAL_GROUP_BY_INITIAL:
                sortField = "orderKey";
                sortDirection = Sort.ASCENDING;
                break;
        }

        // Secondary sort by orderKey when the primary sort field is not orderKey
        String[] actualSortFields = null;
        Sort[] actualSortDirections = null;
        if (sortField != null) {
             // orderKey ascending breaks ties. For example, two items with the same
             // publicationDate keep their orderKey order.
             if (!"orderKey".equals(sortField)) {
                actualSortFields = new String[]{sortField, "orderKey"};
                actualSortDirections = new Sort[]{sortDirection, Sort.ASCENDING}; // orderKey ascending
             } else {
                actualSortFields = new String[]{sortField};
                actualSortDirections = new Sort[]{sortDirection};
             }
        }

        QueryColumns queryColumns = new QueryColumns(actualSortFields, actualSortDirections);

        QueryOptions<NewsItem> options = new QueryOptions<>();
        options.searchText = s;
        options.searchFields = searchFields();
        options.queryModifier = queryFilter();
        options.sort = queryColumns;
        // Creates the store lazily if loading comes before initialize, or after
        // getBubbleCountDefault has dropped a temporary store.
        if (dataSource2 == null) {
            initialize();
        }
        dataSource2.loadResults((r) -> addHeaderItem(s,results, r), options);
    }



    @Override
    protected void onBeforeDisplay() {
        //disables swipereloading on viewpager
        if (isViewPagerPage()) {
            // Pages inside a view pager turn swipe-refresh off.
            this.swipeable2 = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldRefreshNews()) {
            App.component.getNavigator().startNewsServiceWith(true);
        }
    }

    /**
     * Checks whether the news should be updated now. Not for view pager pages, favorites lists
     * or pages that are not created yet; otherwise only when the last update is at least three
     * minutes ago, in which case the current time is stored as the last update.
     *
     * @return true if an update should be started
     */
    private boolean shouldRefreshNews() {

        if (isActive() || isViewPagerPage() || favoritesOnly || !isCreated()) {
            return false;
        }
        long lastNewsUpdate = CoreUtils.getPreferences().getLong("lastNewsUpdate", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // The limit is 180000 ms. A missing preference reads as 0, so the first check after
        // install is true.
        boolean result = (currentTimeMillis - lastNewsUpdate) >= 3 * 60 * 1000; // 3 minutes

        if (result) {
            // The time is stored when the refresh starts, so other resumes within three minutes
            // skip the refresh.
            CoreUtils.getPreferences().edit().putLong("lastNewsUpdate", currentTimeMillis).apply();
        }
        return result;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFinishedEvent(ValueHolder holder) {
        // Events that arrive while not resumed are ignored, and the spinner keeps running.
        if (!isResumed()) {
            return;
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        // Posting a route event with this fragment's tag happens only when the update reports
        // changes.
        if (holder.getValue().hasChanges()) {
            EventBus.getDefault().post(new RoutePathEvent(getFragmentTag()));
        }
    }



}
