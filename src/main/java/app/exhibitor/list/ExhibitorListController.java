/*
 * Shows a list of exhibitors narrowed by arrays of ids per filter kind. It loads rows through an
 * ExhibitorResultList and draws and handles them through an ExhibitorCellBinder. setFilters,
 * setPlanningState and setConsumers must run before initialize, which creates both objects that
 * most other methods read. Each search passes its hits through applyResults, which can put
 * highlighted category or ranking matches, and then exhibitors at the filtered stands, in front of
 * the other rows; fillListInfo adds sections to match. buildCacheKey turns the filters into the
 * key behind the three banner places.
 */
package app.exhibitor.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import app.action.PageManager;

import app.badge.CategoryRef;
import app.badge.CategoryType;

import app.exhibitor.cells.ExhibitorCellBinder;

import app.ui.list.MergedList;

import app.data2.BindingType;
import app.data2.StandBinding;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;

import app.list.EmptyState;

import app.exhibitor.Exhibitor;
import app.exhibitor.ExhibitorPersistenceHelper;

import app.list.BaseListFragment;

import loader.ListInfo;
import loader.DataLoader.ResultCallback;

import app.realm2.RealmUtils;

import app.realmlist.ExhibitorResultList;

import app.settings.SponsorBannerProvider;

import app.text.StringUtils;

import app2.R;

import io.reactivex.Observable;

import io.realm.RealmQuery;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

/**
 * Liste der Aussteller
 */
public class ExhibitorListController extends BaseListFragment<Exhibitor> {
    /**
     * Filter values keyed by kind. The cache key, screen path and highlight logic read them, and
     * initialize hands them to the result list, so they must be set and non-null by then.
     */
    private Map<FilterKey, String[]> filters;
    /**
     * Query modifiers handed unchanged to the result list in initialize.
     */
    private Consumer<RealmQuery<?>>[] consumers;
    private ExhibitorCellBinder renderer;
    /**
     * Display mode and its argument, passed to the cell binder in initialize only when the mode is
     * non-null.
     */
    private ExhibitorCellBinder.DisplayMode planningMode;
    private Object planningArg;
    /**
     * Rows last built by applyResults and given to the callback: either the search hits themselves
     * or a MergedList over them with front rows inserted.
     */
    private List<Exhibitor> items;
    /**
     * Highlighted rows put first, from loadByCategory; empty when none apply.
     */
    private List<Exhibitor> categoryItems;
    private ExhibitorResultList<Exhibitor, ExhibitorPersistenceHelper> results;
    /**
     * Exhibitors at the filtered stands, put before all other rows; stays null while no stand
     * filter is given.
     */
    private List<Exhibitor> standItems;

    @Inject
    ExhibitorListController(PageManager fragmentManager, SponsorBannerProvider sponsorBannerProvider) {
        super(fragmentManager, sponsorBannerProvider);
        // The header starts off when the map is shown, and setPlanningState can only turn it
        // further off.
        showHeader = !AppConfig.getInstance().showMap;
    }

    /**
     * Walks the filter kinds in a fixed order and appends each id with its kind as prefix; for
     * example, halls h1 and h2 give organization_list_hall_h1_hall_h2. A single category adds its
     * category path, looked up through the result list's Realm, so results must exist already;
     * several categories add their raw ids.
     */
    private String buildCacheKey() {
        final StringBuilder builder = new StringBuilder("organization_list");
        if (this.filters.containsKey(FilterKey.CATEGORY_IDS)) {
            final String[] categories = this.filters.get(FilterKey.CATEGORY_IDS);
            if (categories.length == 1) {
                final String path = RealmUtils.getCategoryPath(this.results.getRealm(), categories[0], CategoryType.EXHIBITOR);
                builder.append("_category_").append(path);
            } else {
                for (final String category : categories) {
                    builder.append("_category_").append(category);
                }
            }
        }
        if (this.filters.containsKey(FilterKey.TRADEMARK_IDS)) {
            for (final String id : this.filters.get(FilterKey.TRADEMARK_IDS)) {
                builder.append("_trademark_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.CITIES)) {
            for (final String id : this.filters.get(FilterKey.CITIES)) {
                builder.append("_city_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.COUNTRIES)) {
            for (final String id : this.filters.get(FilterKey.COUNTRIES)) {
                builder.append("_country_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.HALL_IDS)) {
            for (final String id : this.filters.get(FilterKey.HALL_IDS)) {
                builder.append("_hall_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.NEWS_ITEM_IDS)) {
            for (final String id : this.filters.get(FilterKey.NEWS_ITEM_IDS)) {
                builder.append("_news_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.PERSON_IDS)) {
            for (final String id : this.filters.get(FilterKey.PERSON_IDS)) {
                builder.append("_person_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.PLZS)) {
            for (final String id : this.filters.get(FilterKey.PLZS)) {
                builder.append("_plz_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.ZIP_AREAS)) {
            for (final String id : this.filters.get(FilterKey.ZIP_AREAS)) {
                builder.append("_zipArea_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.PRODUCT_IDS)) {
            for (final String id : this.filters.get(FilterKey.PRODUCT_IDS)) {
                builder.append("_product_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.REGIONS)) {
            for (final String id : this.filters.get(FilterKey.REGIONS)) {
                builder.append("_region_").append(id);
            }
        }
        if (this.filters.containsKey(FilterKey.STAND_IDS)) {
            for (final String id : filters.get(FilterKey.STAND_IDS)) {
                builder.append("_stand_").append(id);
            }
        }

        if (this.filters.containsKey(FilterKey.EVENT_DATE_IDS)) {
            for (String id : this.filters.get(FilterKey.EVENT_DATE_IDS)) {
                builder.append("_eventDate_").append(id);
            }
        }

        return builder.toString();
    }

    /**
     * Uses the first filter kind present in this order and appends its ids joined by underscores.
     * For example, city and hall filters together give only the city path. News, person, stand and
     * event date filters on their own fall back to the plain list path.
     */
    @Override
    protected String getScreenPath() {
        if (this.filters.containsKey(FilterKey.CATEGORY_IDS)) {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST_CATEGORY + CoreUtils.joinStrings("_", this.filters.get(FilterKey.CATEGORY_IDS));
        } else if (this.filters.containsKey(FilterKey.CITIES)) {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST_CITY + CoreUtils.joinStrings("_", this.filters.get(FilterKey.CITIES));
        } else if (this.filters.containsKey(FilterKey.COUNTRIES)) {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST_COUNTRY + CoreUtils.joinStrings("_", this.filters.get(FilterKey.COUNTRIES));
        } else if (this.filters.containsKey(FilterKey.HALL_IDS)) {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST_HALL + CoreUtils.joinStrings("_", this.filters.get(FilterKey.HALL_IDS));
        } else if (this.filters.containsKey(FilterKey.PLZS)) {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST_PLZ + CoreUtils.joinStrings("_", this.filters.get(FilterKey.PLZS));
        } else if (this.filters.containsKey(FilterKey.ZIP_AREAS)) {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST_ZIP_AREA + CoreUtils.joinStrings("_", this.filters.get(FilterKey.ZIP_AREAS));
        } else if (this.filters.containsKey(FilterKey.PRODUCT_IDS)) {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST_PRODUCT + CoreUtils.joinStrings("_", this.filters.get(FilterKey.PRODUCT_IDS));
        } else if (this.filters.containsKey(FilterKey.REGIONS)) {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST_REGION + CoreUtils.joinStrings("_", this.filters.get(FilterKey.REGIONS));
        } else if (this.filters.containsKey(FilterKey.TRADEMARK_IDS)) {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST_TRADEMARK + CoreUtils.joinStrings("_", this.filters.get(FilterKey.TRADEMARK_IDS));
        } else {
            return AnalyticsTracker.ScreenPath.EXHIBITOR_LIST.toString();
        }
    }

    @Override
    @Nullable
    public EmptyState getEmptyState(@NonNull final Class<? extends Exhibitor> type) {
        return this.renderer.getItemHeader();
    }

    /**
     * Counts as filtered whenever the filter key holds non-blank text, whatever the filters map
     * contains.
     */
    @Override
    public boolean isFilterSet() {
        return StringUtils.isNotBlank(this.filterKey);
    }

    @Override
    public boolean isSearchEnabled() {
        // The list is searched by the user's text (isFilterSet, the ranked hits of loadByCategory).
        return true;
    }

    @Override
    public Set<Integer> getMenuIds() {
        return Collections.singleton(R.id.exhibitor_options);
    }

    @Override
    public int getLayoutId(final Class<? extends Exhibitor> type) {
        return this.renderer.getLayoutId();
    }

    @Override
    public void bindView(final View view, final Exhibitor item) {
        this.renderer.bind(view, item);
    }

    /**
     * The renderer's getOptionsCount runs only outside planning mode and its return value is
     * ignored; the options menu id is returned in every mode.
     */
    @Override
    public int addBadge(final ItemActionBuilder options, final Exhibitor item) {
        if (this.planningMode != ExhibitorCellBinder.DisplayMode.PLANNING) {
            this.renderer.getOptionsCount(options, item);
        }
        return R.id.exhibitor_options;
    }

    /**
     * Letter sections come from the result list first. Highlighted rows then get a section
     * inserted at the top, and if no sections exist yet, one "others" section covers the rest; for
     * example, 12 rows with 2 highlighted give highlighted 2, then others 10. Stand rows are
     * handled the same way afterwards, so their section ends up above the highlighted one.
     */
    @Override
    public void fillListInfo(final ListInfo info) {
        this.results.displaySections(info, ExhibitorListController::firstLetter);

        if (this.categoryItems != null && !this.categoryItems.isEmpty()) {
            if (!info.hasSections())
                info.addSection(CoreUtils.getString(R.string.section_others), this.items.size() - this.categoryItems.size());
            info.insertSection(0, CoreUtils.getString(R.string.section_highlighted), this.categoryItems.size());
        }

        if (this.standItems != null && !this.standItems.isEmpty()) {
            if (!info.hasSections())
                info.addSection(CoreUtils.getString(R.string.section_others), this.items.size() - this.standItems.size());
            info.insertSection(0, CoreUtils.getString(R.string.section_at_stand), this.standItems.size());
        }
    }

    /**
     * Each banner key is built only once, from the cache key plus its own suffix, and kept in the
     * inherited field, so later filter changes leave it as it was; the same holds for the top and
     * bottom places.
     */
    @Override
    public BannerPlace getSponsorTabBannerPlace() {
        if (this.sponsorTabKey2 == null)
            this.sponsorTabKey2 = this.buildCacheKey() + "_SponsorTabBar";
        return super.getSponsorTabBannerPlace();
    }

    @Override
    public BannerPlace getTopBannerPlace() {
        if (this.topBannerKey2 == null)
            this.topBannerKey2 = this.buildCacheKey() + "_SponsorSplashscreen";
        return super.getTopBannerPlace();
    }

    @Override
    public BannerPlace getBottomBannerPlace() {
        if (this.bottomBannerKey2 == null)
            this.bottomBannerKey2 = this.buildCacheKey() + "_SponsorSandwichBanner";
        return super.getBottomBannerPlace();
    }

    @Override
    public ExhibitorResultList<Exhibitor, ExhibitorPersistenceHelper> getListStore() {
        return this.results;
    }

    @Override
    public void loadData(final ResultCallback<Exhibitor> callback, @Nullable final String filter) {
        this.results.search(items -> this.applyResults(callback, items), filter);
    }

    /**
     * Inserts go into a MergedList built over the hits, which is created only when there is
     * something to insert. Highlighted rows go in first; with a stand filter, stand rows then go
     * in front of them.
     */
    private void applyResults(final ResultCallback<Exhibitor> callback, final List<Exhibitor> results) {
        this.items =results;
        // Must follow the assignment above, since loadByCategory reads this.items.
        this.categoryItems = this.loadByCategory();
        if (!this.categoryItems.isEmpty()) {
            this.items = new MergedList<>(results);
        }
        // highlighted items are shown in front of the search results
        for (int i = 0; i < this.categoryItems.size(); i++) {
            final Exhibitor item = this.categoryItems.get(i);
            this.items.add(i, item);
        }

        if (this.filters.containsKey(FilterKey.STAND_IDS)) {
            this.standItems = this.filterByStandIds(this.filters.get(FilterKey.STAND_IDS));
            if (!this.standItems.isEmpty() && this.categoryItems.isEmpty()) {
                this.items = new MergedList<>(results);
            }
            // Stand rows are inserted only when the list is longer than the stand set; otherwise
            // standItems is cleared so no stand section appears. For example, 5 rows with 2 at the
            // stand become 7, with the 2 first and marked atstand, while 3 rows that are all at
            // the stand stay unchanged.
            if (this.items.size() > this.standItems.size()) {
                for (int i = 0; i < this.standItems.size(); i++) {
                    Exhibitor item = this.standItems.get(i);
                    item.atstand = true;
                    this.items.add(i, item);
                }
            } else {
                this.standItems.clear();
            }
        }
        callback.onResult(this.items);
    }

    /**
     * With exactly one category filter, returns the exhibitors that hold that category as a top
     * entry with a position, ordered by position. With no filters at all but a non-blank filter
     * key, returns the exhibitors that have a ranking, ordered by ranking. In any other case,
     * including several categories, it returns an empty immutable list.
     */
    private List<Exhibitor> loadByCategory() {
        List<Exhibitor> result = Collections.emptyList();
        if (this.filters.containsKey(FilterKey.CATEGORY_IDS) && this.filters.get(FilterKey.CATEGORY_IDS).length == 1) {
            result = this.loadByName(this.filters.get(FilterKey.CATEGORY_IDS)[0]);
        } else if (this.filters.isEmpty() && StringUtils.isNotBlank(this.filterKey)) {
            result = Observable.fromIterable(this.items)
                    .filter(ExhibitorListController::hasAttribute)
                    .sorted(ExhibitorListController::compareByAttribute)
                    .toList()
                    .blockingGet();
        }
        return result;
    }

    /**
     * The filter step stores the matching category reference per exhibitor id in the map, and the
     * sort step reads it back. Sorting first collects every item that passes the filter, so all
     * entries exist before any comparison runs.
     */
    private List<Exhibitor> loadByName(final String name) {
        final Map<String, CategoryRef> attributes = new HashMap<>();
        return Observable.fromIterable(this.items).filter(o -> findMatch(name, attributes, o))
                .sorted((e, e2) -> compareMatches(attributes, e, e2))
                .toList().blockingGet();
    }

    /**
     * Keeps the exhibitors bound mainly to one of the given stands, sorted by name.
     */
    private List<Exhibitor> filterByStandIds(final String... ids) {
        final HashSet<String> filterIds = new HashSet<>(Arrays.asList(ids));
        return Observable.fromIterable(this.items)
                .filter(exhibitor -> hasMainStand(filterIds, exhibitor))
                .sorted(ExhibitorListController::compareTitles).toList().blockingGet();
    }

    /**
     * Only the first binding whose stand is in the set decides the result; a later main binding is
     * not looked at.
     */
    private static boolean hasMainStand(final HashSet<String> filterIds,
                                        final Exhibitor exhibitor) throws Exception {
        return Observable.fromIterable(exhibitor.getStandBindings())
                .filter(binding -> isInStandSet(filterIds, binding)).blockingFirst().getBindingType() == BindingType.MAIN;
    }

    private static boolean isInStandSet(final HashSet<String> filterIds, final StandBinding standBinding) throws Exception {
        return filterIds.contains(standBinding.getStand().getId());
    }

    /**
     * Takes the first reference that matchesName accepts; firstElement().blockingGet() yields null
     * when nothing matches, which drops the exhibitor. A match is stored under the exhibitor id
     * for compareMatches.
     */
    private static boolean findMatch(final String name, final Map<String, CategoryRef> attributes,
                                     final Exhibitor exhibitor) throws Exception {
        final CategoryRef match = Observable.fromIterable(exhibitor.getCategoryRefs()).filter(p -> matchesName(name, p))
                .firstElement().blockingGet();
        if (match != null) {
            attributes.put(exhibitor.getId(), match);
            return true;
        }
        return false;
    }

    private static boolean matchesName(final String name, final CategoryRef p) throws Exception {
        // Needs a top entry with a non-null position whose category id equals name.
        return p.isTopEntry() && p.getPosition() != null && name.equals(p.getCategory().getId());
    }

    /**
     * Section label: the first character of the name, upper-cased.
     */
    private static String firstLetter(final Exhibitor e) throws Exception {
        return String.valueOf(e.getName().charAt(0)).toUpperCase();
    }

    /**
     * Relies on findMatch having stored a reference for both ids.
     */
    private static int compareMatches(Map<String, CategoryRef> attributes, Exhibitor e, Exhibitor e2) {
        return attributes.get(e.getId()).getPosition()
                .compareTo(attributes.get(e2.getId()).getPosition());
    }

    private static boolean hasAttribute(final Exhibitor e) throws Exception {
        return e.getRanking() != null;
    }

    private static int compareByAttribute(final Exhibitor e, final Exhibitor e2) {
        return e.getRanking().compareTo(e2.getRanking());
    }

    private static int compareTitles(final Exhibitor e, final Exhibitor e2) {
        return e.getName()
                .compareTo(e2.getName());
    }

    void setPlanningState(final ExhibitorCellBinder.DisplayMode mode, final Object argument) {
        this.planningMode = mode;
        this.planningArg = argument;
        // The and-assignment lets planning mode turn the header off, and no call turns it back on.
        this.showHeader &= mode != ExhibitorCellBinder.DisplayMode.PLANNING;
    }

    void setFilters(final Map<FilterKey, String[]> filters) {
        this.filters = filters;
    }

    void setConsumers(final Consumer<RealmQuery<?>>[] queryModifiers) {
        this.consumers = queryModifiers;
    }

    @Override
    public void initialize() {
        // Filters and consumers are read here, so they must already be set; the renderer takes the
        // inherited data source and the list handle.
        this.results = new ExhibitorResultList<>(Exhibitor.class, this.filters, this.consumers);
        this.results.configure(ExhibitorPersistenceHelper.builder());
        this.renderer = new ExhibitorCellBinder(this.dataSource, this.results.getListHandle());
        if (this.planningMode != null)
            this.renderer.setDisplayModeWithData(this.planningMode, this.planningArg);
    }

    @Override
    public void onItemClick(final View view, final Exhibitor item) {
        this.renderer.onClick(view, item);
    }

    @Override
    public void onItemAction(final int menuId,
            final Exhibitor item,
            final RecyclerListAdapter.ActionCallback viewHolder) {
        this.renderer.onOptionSelected(menuId, item, viewHolder);
    }

    @Override
    protected Set<BaseListFragment.MarkType> getEnabledMarkTypes() {
        // Builds a new set on each call, holding the favourite, schedule and visited marks.
        return new HashSet<>(Arrays.asList(BaseListFragment.MarkType.FAVORITE, BaseListFragment.MarkType.SCHEDULE, BaseListFragment.MarkType.VISITED));
    }

    @Override
    public void close() {
        // Releases the result list created in initialize.
        this.results.close();
    }

    public enum ContentType {
        PRODUCT,
        TRADEMARK,
        NEWS_ITEM
    }
}
