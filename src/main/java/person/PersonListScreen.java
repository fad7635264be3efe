/*
 * Lists persons from Realm, sectioned by the first letter of the name, searchable over
 * defaultFields and narrowed by the builder's filter map. loadData passes QueryOptions, with a
 * sort, the search text and a query modifier, to resultList. deliverResult then wraps the results
 * in a MergedList, stores it back into resultList and passes it to the callback. The modifier
 * (applyRealmQuery) drops match profiles, limits the list to bookmarked ids in personMode, and
 * adds one condition for each filter key. setFilters must run before any query or getEmptyMessage,
 * since filters is read without a null check. initialize() creates resultList and the adapter, and
 * close() discards resultList.
 */
package person;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.action.PageManager;
import app.chat.ProfileStore;
import app.exhibitor.cells.MatchItemBinder;
import app.list.BaseListFragment;
import app.persistence.Person;
import app.persistence.PersonRepository;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import app.ui.list.MergedList;
import app.ui.list.QueryColumns;

import app2.R;

import loader.DataLoader;
import loader.ListInfo;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;

import app.list.EmptyState;

import app.text.StringUtils;

import io.realm.RealmQuery;
import io.realm.Sort;

import io.reactivex.functions.Function;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class PersonListScreen extends BaseListFragment<Person> {

    public enum EntityType {
        EVENT, EVENT_DATE, EXHIBITOR, NEWS_ITEM, PERSON
    }

    // set by builder
    private boolean personMode;
    /**
     * The same map object the builder filled. A missing key places no limit on the list.
     */
    private Map<FilterKey, String[]> filters;

    /**
     * Created in initialize() and set to null in close(); getTotalCount treats null as "not open".
     */
    protected RealmResultList<Person, PersonRepository> resultList;
    protected MatchItemBinder adapter;

    @Inject
    PersonListScreen(PageManager context, SponsorBannerProvider configProvider, ProfileStore queryManager) {
        super(context, configProvider);
        // personMode is still false at this point, so showHeader starts false. setPersonMode
        // recomputes it once the builder has run.
        showHeader = !AppConfig.getInstance().showMap && personMode;
    }

    /**
     * Gives the section letter for the list index, for example "anna" gives "A". getName()
     * must not be empty.
     */
    private static String firstLetter(Person person) {
        return String.valueOf(person.getName().charAt(0)).toUpperCase();
    }

    /**
     * Each key that is present adds an in() condition. The conditions are chained, so a person
     * must pass every present key, while any one id within a key is enough. Example: EXHIBITOR_IDS
     * ["e1"] plus PERSON_FUNCTION_IDS ["f1","f2"] keeps persons linked to e1 and to f1 or f2.
     */
    private void applyFilters(RealmQuery<Person> query) {
        if (filters.containsKey(FilterKey.MATCH_CATEGORY_IDS)) {
            query.in(ListUtils.joinPath("matchCategoryBindings", "category", "categoryId"), filters.get(FilterKey.MATCH_CATEGORY_IDS));
        }

        if (filters.containsKey(FilterKey.EVENT_DATE_CATEGORY_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "eventDates", "categoryBindings", "category", "categoryId"), filters.get(FilterKey.EVENT_DATE_CATEGORY_IDS));
        }

        if (filters.containsKey(FilterKey.EVENT_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "events", "realmId"), filters.get(FilterKey.EVENT_IDS));
        }

        if (filters.containsKey(FilterKey.EVENT_DATE_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "eventDates", "realmId"), filters.get(FilterKey.EVENT_DATE_IDS));
        }

        if (filters.containsKey(FilterKey.EXHIBITOR_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "exhibitors", "realmId"), filters.get(FilterKey.EXHIBITOR_IDS));
        }

        if (filters.containsKey(FilterKey.NEWS_ITEM_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "newsItems", "realmId"), filters.get(FilterKey.NEWS_ITEM_IDS));
        }

        if (filters.containsKey(FilterKey.PERSON_FUNCTION_IDS)) {
            query.in(ListUtils.joinPath("personBindings", "personFunction", "realmId"), filters.get(FilterKey.PERSON_FUNCTION_IDS));
        }

        if (filters.containsKey(FilterKey.PERSON_IDS)) {
            // Unlike the other keys, PERSON_IDS matches the person's own realmId rather than a
            // linked object.
            query.in("realmId", filters.get(FilterKey.PERSON_IDS));
        }
    }

    private Function<RealmQuery<Person>, RealmQuery<Person>> createQueryModifier() {
        // The method reference reads personMode, filters and resultList when the query runs, not
        // when the modifier is created.
        return this::applyRealmQuery;
    }

    private void deliverResult(DataLoader.ResultCallback callback, List results) {
        // The same merged list goes to resultList and to the callback, so the list store and the
        // view work on the same data.
        MergedList mergedList = new MergedList<>(results);
        resultList.setResults(mergedList);
        callback.onResult(mergedList);
    }

    /**
     * returns the splash banner.
     *
     * @return splash banner
     */
    @Override
    public BannerPlace getTopBannerPlace() {
        // Built once from getTemplateKey, for example "person_list_SponsorSplashscreen". After
        // that the cached key is kept even if personMode changes.
        if (topBannerKey2 == null) {
            topBannerKey2 = getTemplateKey() + "_SponsorSplashscreen";
        }
        return super.getTopBannerPlace();
    }

    @Override
    public void bindView(View view, Person item) {
        adapter.bindItem(view, item);
    }

    /**
     * returns key for template
     *
     * @return KEY
     */
    @NonNull
    protected String getTemplateKey() {
        // In personMode the favorite template is filled with "person"; otherwise the key is
        // "person_list".
        return personMode ?
                StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "person") :
                "person_list";
    }

    @Override
    public int getLayoutId(Class<? extends Person> itemClass) {
        return adapter.getLayoutId();
    }

    /**
     * Returns ScreenPath for Page.
     *
     * @return ScreenPath
     */
    @Override
    protected String getScreenPath() {
        return personMode ?
                StringUtils.format(AnalyticsTracker.ScreenPath.FAVORITE_LIST_TEMPLATE.toString(), "person") :
                AnalyticsTracker.ScreenPath.PERSON_LIST.toString();
    }

    @Override
    public boolean isSearchEnabled() {
        // Search is offered only outside personMode and only when filterKey is non-empty.
        return !personMode && StringUtils.isNotEmpty(filterKey);
    }

    @Override
    public void onItemAction(int AdapterId, Person item, RecyclerListAdapter.ActionCallback callback) {
        adapter.onItemAction(AdapterId, item, callback);
    }

    @Override
    public int addBadge(ItemActionBuilder badgesLayout, Person item) {
        return adapter.addBadge(badgesLayout, item);
    }

    void setPersonMode(boolean personMode) {
        this.personMode = personMode;
        // showHeader must follow personMode, and is true only while showMap is off.
        showHeader = !AppConfig.getInstance().showMap && personMode;
    }

    /**
     * called on click on a person item
     *
     * @param view   the clicked view
     * @param person clicked item
     */
    @Override
    public void onItemClick(View view, Person person) {
        adapter.openChat(view, person);
    }

    /**
     * returns display title with count if in personMode.
     *
     * @return title
     */
    @Override
    public String getDisplayTitle() {
        if (!personMode) {
            return super.getDisplayTitle();
        }
        // getTotalCount may open and then close the list store. Example: 3 matches give "Title
        // (3)", and 0 gives the plain title.
        long count = getTotalCount();
        return count > 0 ? (super.getDisplayTitle() + " (" + count + ")") : super.getDisplayTitle();
    }

    void setFilters(Map<FilterKey, String[]> filters) {
        this.filters = filters;
    }

    @Override
    public void loadData(final DataLoader.ResultCallback<Person> callback, @Nullable String filterTerm) {
        // setup sort params
        QueryColumns sort = new QueryColumns(new String[]{"orderKey", "lastName", "displayName"},
                                             new Sort[]{Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING});

        QueryOptions<Person> queryOptions = new QueryOptions<>();
        queryOptions.searchText = filterTerm;
        queryOptions.searchFields = defaultFields();
        queryOptions.queryModifier = createQueryModifier();
        queryOptions.sort = sort;
        resultList.loadResults(results -> deliverResult(callback, results), queryOptions);
    }

    @Override
    public void initialize() {
        // The adapter needs the list handle, so resultList must be configured before the adapter
        // is created.
        resultList = new RealmResultList<>(Person.class);
        resultList.configure(PersonRepository.builder());

        adapter = new MatchItemBinder(dataSource, resultList.getListHandle());
    }

    @Override
    protected RealmResultList<Person, PersonRepository> getListStore() {
        return resultList;
    }

    /**
     * Icon shown when the favorite list is empty.
     *
     * @return empty icon resource
     */
    @Override
    public int getEmptyIconRes() {
        if (personMode) {
            return R.drawable.empty_favorites_icon;
        }
        return super.getEmptyIconRes();
    }

    /**
     * Closes any resources required by the screen.
     */
    @Override
    public void close() {
        // After this, any method that uses resultList needs initialize() to run again;
        // getTotalCount does that on its own.
        resultList.close();
        resultList = null;
    }

    /**
     * @return tab bar banner
     */
    @Override
    public BannerPlace getSponsorTabBannerPlace() {
        if (sponsorTabKey2 == null) {
            sponsorTabKey2 = getTemplateKey() + "_SponsorTabBar";
        }
        return super.getSponsorTabBannerPlace();
    }

    /**
     * @return empty message for the list
     */
    @Override
    public String getEmptyMessage() {
        if (personMode) {
            return CoreUtils.getString(R.string.empty_favorites);
        } else if (filters.containsKey(FilterKey.MATCH_CATEGORY_IDS)) {
            return CoreUtils.getString(R.string.empty_match_category);
        }
        return super.getEmptyMessage();
    }

    @Override
    @Nullable
    public EmptyState getEmptyState(@NonNull Class<? extends Person> itemClass) {
        return adapter.getItemHeader();
    }

    /**
     * Counts the matching persons, opening the list store temporarily if needed.
     */
    @Override
    public int getTotalCount() {
        boolean close = resultList == null;
        if (close) {
            initialize();
        }

        // The search text is null here, so the count covers every person that passes the modifier,
        // whatever the current search term.
        int count = resultList.countMatches(null, defaultFields(), createQueryModifier());

        if (close) {
            close();
        }

        return count;
    }

    @Override
    public int getItemCount(Class<? extends Person> itemClass) {
        // When showBookmarks is off the count is 0; otherwise the base class decides.
        return AppConfig.getInstance().showBookmarks ? super.getItemCount(itemClass) : 0;
    }

    @Override
    public BannerPlace getBottomBannerPlace() {
        if (bottomBannerKey2 == null) {
            bottomBannerKey2 = getTemplateKey() + "_SponsorSandwichBanner";
        }
        return super.getBottomBannerPlace();
    }

    @Override
    public void fillListInfo(ListInfo info) {
        // Groups the list into sections by firstLetter.
        resultList.displaySections(info, PersonListScreen::firstLetter);
    }

    /**
     * Returns a new set on each call. It names the same four fields on the person and on
     * relatedPerson, so a search can match either one.
     */
    public static Set<String> defaultFields() {
        Set<String> fields = new HashSet<>();
        fields.add("lowerCaseSearchString");
        fields.add("displayName");
        fields.add("company");
        fields.add("function");
        fields.add(RealmUtils.joinWithDots("relatedPerson", "lowerCaseSearchString"));
        fields.add(RealmUtils.joinWithDots("relatedPerson", "displayName"));
        fields.add(RealmUtils.joinWithDots("relatedPerson", "company"));
        fields.add(RealmUtils.joinWithDots("relatedPerson", "function"));
        return fields;
    }

    private RealmQuery applyRealmQuery(RealmQuery query) {
        if (personMode) {
            // only return the ids which are bookmarked
            String[] personIds = RealmUtils.getFavoriteIdArray(resultList.getAsyncRealm(), UserContentType.PERSON);
            if (personIds.length > 0) {
                query.in("realmId", personIds);
            } else {
                // With no bookmarks, null is returned in place of the query and the remaining
                // conditions are skipped.
                return null;
            }
        }

        // Reached only outside personMode or when bookmarks exist; on that path match profiles are
        // always excluded before the id filters are applied.
        query.equalTo("isMatchProfile", false);
        applyFilters(query);

        return query;
    }
}
