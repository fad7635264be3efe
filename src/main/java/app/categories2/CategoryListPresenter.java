/*
 * Presents a flow-laid list of categories stored in Realm, either the user's favorited categories
 * or one category type narrowed by parent, explicit ids, a bound item and halls. The builder calls
 * the package setters first, and these also configure the shared CategoryItemBinder. initialize
 * then creates the result list that loadData, fillListInfo and close rely on. loadData sorts by
 * orderKey, applies buildQuery and an optional search filter, and hands the rows to handleResult.
 * handleResult may prepend the parent category, filters by root set and halls, then publishes the
 * list. Screen paths and banner keys are derived from the same mode, type and parent id.
 */
package app.categories2;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;
import de.elmenex.module.android.listengine.recycler.RecyclerListFragment;

import app.action.PageManager;
import app.badge.Category;
import app.badge.CategoryPersistence;
import app.badge.CategoryType;
import app.exhibitor.cells.CategoryItemBinder;
import app.list.BaseListFragment;
import loader.DataLoader;
import loader.ListInfo;
import app.exhibitor.Exhibitor;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import app.text.StringUtils;
import app.ui.list.MergedList;
import app.ui.list.QueryColumns;

import app2.R;

import io.reactivex.Observable;

import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.RealmResults;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import io.reactivex.functions.Function;

public class CategoryListPresenter extends BaseListFragment<Category> implements RecyclerListFragment.LayoutManagerProvider {
    protected CategoryType categoryType;
    protected String[] categoryIds;
    protected boolean hasSpecialItem;
    protected RealmResultList<Category, CategoryPersistence> resultList;
    protected List<Category> items;
    private String parentCategoryId;
    private Set<String> categoryIdSet;
    private boolean includeRoot;
    private String itemId;
    private boolean favoritesMode;
    private String[] hallIds;


    /**
     * Shared by binding, clicks and layout choice; the setters push filters into it, and
     * initialize gives it the persistence handle.
     */
    private CategoryItemBinder listHelper;

    @Inject
    protected CategoryListPresenter(PageManager record, SponsorBannerProvider cache) {
        super(record, cache);
        listHelper = new CategoryItemBinder(record);
    }


    @Override
    public int getLayoutId(Class<? extends Category> itemClass) {
        return listHelper.getLayoutId();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new FlowLayoutManager();
    }

    @Override
    public void bindView(View v, Category t) {
        listHelper.bind(v, t);
    }

    @Override
    protected RealmResultList<Category, CategoryPersistence> getListStore() {
        return resultList;
    }

    @Override
    public int getEmptyIconRes() {
        if (favoritesMode) {
            return R.drawable.favorites_icon;
        } else {
            return super.getEmptyIconRes();
        }
    }

    @Override
    public Set<Integer> getClickableViewIds() {
        return Collections.singleton(R.id.category_item);
    }

    @Override
    public String getTitle() {
        if (favoritesMode) {
            // May open and close a temporary store when the list is not initialized. Three
            // favorites give "<title> (3)".
            long count = getItemCount();
            if (count > 0) {
                return super.getTitle() + " (" + count + ")";
            }
        }
        return super.getTitle();
    }

    @Override
    public boolean isRegularList() {
        return !favoritesMode;
    }

    @Override
    protected String getScreenPath() {
        // Examples: parent "p1" gives the type's top-level path plus "p1"; ids {"a"} give the same
        // path plus "a"; ids {"a","b"} give the path plus "customCategoryList"; no parent and no
        // or empty ids give the "all" path.
        if (favoritesMode) {
            return StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "category");
        } else {
            if (parentCategoryId != null) {
                return categoryListTitle(true) + parentCategoryId;
            } else if (categoryIds != null) {
                if (categoryIds.length == 1) {
                    return categoryListTitle(true) + categoryIds[0];
                } else if (categoryIds.length > 1) {
                    return categoryListTitle(true) + "customCategoryList";
                }
            }
            return categoryListTitle(false);
        }
    }

    private String categoryListTitle(boolean topLevel) {
        // categoryType must be non-null here, since a switch on a null enum throws
        // NullPointerException. Types not listed yield "".
        switch (categoryType) {
            case EXHIBITOR:
                return (topLevel) ?
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_EXHIBITOR.toString() :
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_EXHIBITOR_ALL.toString();

            case EVENT:
                return (topLevel) ?
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_EVENT.toString() :
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_EVENT_ALL.toString();

            case EVENTDATE:
                return (topLevel) ?
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_SUBEVENT.toString() :
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_SUBEVENT_ALL.toString();

            case PRODUCT:
                return (topLevel) ?
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_PRODUCT.toString() :
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_PRODUCT_ALL.toString();

            case TRADEMARK:
                return (topLevel) ?
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_TRADEMARK.toString() :
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_TRADEMARK_ALL.toString();

            case NEWS:
                return (topLevel) ?
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_NEWS.toString() :
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_NEWS_ALL.toString();

            case MATCH:
                return (topLevel) ?
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_MATCH.toString() :
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_MATCH_ALL.toString();

            case CUSTOM_ENTITY:
                return (topLevel) ?
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_SPECIAL_FAIR.toString() :
                        AnalyticsTracker.ScreenPath.CATEGORY_LIST_SPECIAL_FAIR_ALL.toString();

            default:
                return "";
        }
    }

    @Override
    public int getItemCount() {
        boolean openedHere = false;
        if (resultList == null) {
            initialize();
            openedHere = true;
        }
        // Uses the same query modifier as loading, so the count matches what loadData would show
        // before search and post-filters.
        int count = resultList.countMatches(null, Collections.emptySet(), createQueryModifier());
        // only close the store if it was opened just for counting
        if (openedHere) {
            close();
            resultList = null;
        }

        return count;
    }

    @Override
    public String getEmptyTitle() {
        return (favoritesMode) ? CoreUtils.getString(R.string.favorite_categories_label) : super.getEmptyTitle();
    }

    @Override
    public void fillListInfo(ListInfo info) {
        // After root-set filtering the visible rows differ from the query results, so the count is
        // taken from items, which must already be loaded.
        if (categoryIdSet != null) {
            info.itemCount = items.size();
        }
        // A one-element array lets the lambda clear the flag. Only the first row gets the parent
        // header, and only when a parent was prepended.
        final boolean[] firstPending = new boolean[]{hasSpecialItem};
        resultList.displaySections(info, category -> headerLetter(firstPending, category));

        // Example with 5 items: a "parent" section of 1 row and a "categories" section of 4 rows.
        if (hasSpecialItem && !info.hasSections()) {
            info.addSection(CoreUtils.getString(R.string.parent_category_header), 1);
            info.addSection(CoreUtils.getString(R.string.categories_title), items.size() - 1);
        }
    }

    /**
     * Declared with throws Exception to fit RxJava's Function for the map in handleResult.
     */
    private static String extractId(Exhibitor ex) throws Exception {
        return ex.getRealmId();
    }

    private RealmQuery buildQuery(RealmQuery query) throws Exception {
        if (favoritesMode) {
            // With no favorites the method returns null instead of a query.
            String[] ids = RealmUtils.getFavoriteIdArray(resultList.getAsyncRealm(), UserContentType.CATEGORY);
            if (ids.length > 0) {
                return query.in("realmId", ids);
            }
            return null;
        }

        query.beginGroup();

        // Never reached in favorites mode, so a missing type only matters outside it, where the
        // builder requires one.
        query.equalTo("categoryTypeName", categoryType.name());

        // At most one of these narrows the level: a parent id, then explicit ids, else top-level
        // only. With an item id and neither of the first two, categories of every level are
        // allowed.
        if (parentCategoryId != null) {
            query.equalTo(ListUtils.joinPath("parentCategory", "categoryId"), parentCategoryId);
        } else if (categoryIds != null) {
            query.in("categoryId", categoryIds);
        } else if (itemId == null) {
            query.isNull("parentCategory");
        }

        if (!AppConfig.getInstance().syncOnStart) {
            query.equalTo("synthetic", false);
        }

        // Keeps only categories bound to the given entity, through the categoryBindings relation.
        if (itemId != null) {
            applyParentFilter(query);
        }
        query.endGroup();


        return query;
    }

    private void applyParentFilter(RealmQuery query) {
        query.equalTo(ListUtils.joinPath("categoryBindings", "entityRealmId"), itemId);
    }

    /**
     * The parent category found by id may be of another type, so it is checked against the selected type.
     */
    private void handleResult(String searchText, DataLoader.ResultCallback callback, List<Category> l) {
        // The list is wrapped so it can take an inserted row at position 0.
        items = new MergedList<>(l);
        hasSpecialItem = false;
        // The parent row is added only without a search term. Its type is checked because a
        // category found by id may belong to another type.
        if (includeRoot && parentCategoryId != null && StringUtils.isEmpty(searchText)) {
            Category category = resultList.getListHandle()
                    .findCategory(parentCategoryId, this::isCategoryType);
            if (category != null) {
                items.add(0, category);
                hasSpecialItem = true;
            }
        }
        if (categoryIdSet != null) {
            // Keeps rows whose own id or any ancestor id is in the root set.
            items = (List) Observable.fromIterable(items)
                    .filter(this::matchesRoot)
                    .toList().blockingGet();
        }
        if (hallIds != null && hallIds.length > 0) {
            // Hall filtering is only defined for exhibitor categories; any other type fails here.
            if (categoryType != CategoryType.EXHIBITOR) {
                throw new IllegalArgumentException("hall id filters require category type " + CategoryType.EXHIBITOR);
            }
            // Collects the realm ids of exhibitors that have a stand in any of the halls; the list
            // helper then gets both the hall ids and that set.
            Set<String> exhibitors = (Set) Observable.fromIterable(resultList.getRealm().where(Exhibitor.class)
                    .in(ListUtils.joinPath("standBindings", "stand", "hall", "realmId"), hallIds)
                    .findAll())
                    .map(CategoryListPresenter::extractId)
                    .toList(HashSet::new)
                    .blockingGet();
            listHelper.setHallFilter(Pair.create(hallIds, exhibitors));
            filterItems(exhibitors);
        }
        // Published only after all filters, so the store, the subclass hook and the callback see
        // the same list.
        resultList.setResults(items);
        onItemsChanged(items);
        callback.onResult(items);
    }

    /**
     * Empty hook for subclasses, called with the final list before the callback.
     */
    protected void onItemsChanged(List<Category> newItems) {
    }

    private void filterItems(Set<String> ids) {
        items = (List) Observable.fromIterable(items)
                .filter(category -> matchesSet(ids, category))
                .toList().blockingGet();
    }

    private boolean isCategoryType(Category category) throws Exception {
        return category.getType() == categoryType;
    }

    /**
     * Walks up the parents until an id is in the set. Example: set {"A"} and a leaf C under B
     * under A gives true. If no ancestor matches, the leaf's own id is tested and fails.
     */
    private boolean matchesRoot(Category leaf) throws Exception {
        Category root = leaf;
        while (root != null && !categoryIdSet.contains(root.getCategoryId())) {
            root = root.getParentCategory();
        }
        String id = (root != null) ? root.getCategoryId() : leaf.getCategoryId();
        return categoryIdSet.contains(id);
    }

    private static boolean matchesSet(Set<String> ids, Category category) throws Exception {
        return RealmUtils.hasMatchingCategory(category, ids);
    }

    protected Function<RealmQuery<Category>, RealmQuery<Category>> createQueryModifier() {
        return this::buildQuery;
    }

    private static String headerLetter(boolean[] firstPending, Category category) throws Exception {
        if (firstPending[0]) {
            firstPending[0] = false;
            return CoreUtils.getString(R.string.parent_category_header);
        } else {
            // The sort name must be non-empty; an empty one throws from charAt(0).
            return String.valueOf(category.getSortName().charAt(0)).toUpperCase();
        }
    }

    private boolean matchesSearch(String searchText, Category item) throws Exception {
        return matchesRecursive(searchText.toLowerCase(), item);
    }

    /**
     * Check whether this category or one of its sub categories matches
     */
    private boolean matchesRecursive(String searchText, Category item) {
        // The search key is compared as is, while the name is lower-cased first. Every child is
        // visited even after one matches; the result is true if any descendant matches.
        if (!item.getSearchKey().contains(searchText) && !item.getName().toLowerCase().contains(searchText)) {
            boolean checkRecursive = false;
            for (Category c : item.getChildren()) {
                checkRecursive |= matchesRecursive(searchText, c);
            }
            return checkRecursive;
        }
        return true;
    }

    @Override
    public void loadData(DataLoader.ResultCallback<Category> callback, @Nullable String searchText) {
        // The order is always orderKey ascending; the text filter applies only when searchText is
        // non-empty.
        final QueryColumns columns = new QueryColumns(new String[]{"orderKey"}, new Sort[]{Sort.ASCENDING});
        final QueryOptions<Category> options =
                new QueryOptions<>();
        options.searchText = searchText;
        options.queryModifier = createQueryModifier();
        options.sort = columns;
        options.filter = StringUtils.isEmpty(searchText) ? null :
                category -> matchesSearch(searchText, category);
        // initialize must have run, or resultList is null.
        resultList.loadResults(l -> handleResult(searchText, callback, l), options);
    }

    @Override
    public void initialize() {
        resultList = new RealmResultList<>(Category.class);
        resultList.configure(CategoryPersistence.builder());

        // Gives the item binder the same persistence handle, for lookups while binding.
        listHelper.persistenceHelper = resultList.getListHandle();
    }

    @Override
    public BannerPlace getTopBannerPlace() {
        // Computed once and cached in the inherited key field. For example, a type key "Event"
        // with no parent gives "category_kind_event_cat_all_SponsorSplashscreen"; with a parent,
        // the path comes from RealmUtils.getCategoryPath. The two banner methods below follow the
        // same pattern.
        if (topBannerKey2 == null) {
            if (favoritesMode) {
                topBannerKey2 = "favorite_category_list_SponsorSplashscreen";
            } else {
                final String path = (parentCategoryId == null) ?
                        "all" :
                        RealmUtils.getCategoryPath(getRealmHolder().getRealm(), parentCategoryId, categoryType);
                topBannerKey2 = "category_kind_" + categoryType.getKey().toLowerCase() + "_cat_" + path + "_SponsorSplashscreen";
            }
        }

        return super.getTopBannerPlace();
    }

    @Override
    public BannerPlace getSponsorTabBannerPlace() {
        if (sponsorTabKey2 == null) {
            if (favoritesMode) {
                sponsorTabKey2 = "favorite_category_list_SponsorTabBar";
            } else {
                final String path = (parentCategoryId == null) ?
                        "all" :
                        RealmUtils.getCategoryPath(getRealmHolder().getRealm(), parentCategoryId, categoryType);

                sponsorTabKey2 = "category_kind_" + categoryType.getKey().toLowerCase() + "_cat_" + path + "_SponsorTabBar";
            }
        }

        return super.getSponsorTabBannerPlace();
    }

    @Override
    public BannerPlace getBottomBannerPlace() {
        if (bottomBannerKey2 == null) {
            if (favoritesMode) {
                bottomBannerKey2 = "favorite_category_list_SponsorSandwichBanner";
            } else {
                final String path = (parentCategoryId == null) ?
                        "all" :
                        RealmUtils.getCategoryPath(getRealmHolder().getRealm(), parentCategoryId, categoryType);
                bottomBannerKey2 = "category_kind_" + categoryType.getKey().toLowerCase() + "_cat_" + path + "_SponsorSandwichBanner";
            }
        }

        return super.getBottomBannerPlace();
    }


    @Override
    public void onItemClick(View view, Category item) {
        listHelper.onClick(view, item);
    }

    void setCategoryIds(String[] categoryIds) {
        this.categoryIds = categoryIds;
    }

    void setFavoritesMode(boolean favoritesMode) {
        this.favoritesMode = favoritesMode;
        // Favorites mode also switches the item binder to full listing.
        listHelper.setFullListing(favoritesMode);
    }

    void setCategoryIdSet(String[] rootIds) {
        // A null argument keeps any earlier set; otherwise the set also tells the binder which ids
        // to hide.
        if (rootIds != null) {
            this.categoryIdSet = new HashSet<>(Arrays.asList(rootIds));
            listHelper.setHiddenIds(categoryIdSet);
        }
    }

    void setIncludeRoot(boolean includeRoot) {
        this.includeRoot = includeRoot;
    }

    void setCategoryType(CategoryType categoryType) {
        this.categoryType = categoryType;
        listHelper.listCategoryType = categoryType;
    }

    void setParentCategoryId(String id) {
        this.parentCategoryId = id;
        // The parent id is also the binder's highlighted id.
        listHelper.setHighlightedId(id);
    }

    void setItemId(String itemId) {
        this.itemId = itemId;
    }

    void setHallIds(String[] hallIds) {
        this.hallIds = hallIds;
    }

    @Override
    public void close() {
        // Requires an initialized result list.
        resultList.close();
    }

}
