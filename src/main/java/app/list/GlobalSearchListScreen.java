/*
 * Runs one search text against several content types and shows the hits as one sectioned list.
 * initialize turns the configured entity types into TypeSections, each with its result list,
 * search fields, row binder and title. loadData starts one async query per section and merges the
 * results; only the merge of the latest load is stored and handed on. Layout, binding, clicks,
 * badges, actions and empty states are passed to the section whose class matches the row's item.
 * initialize must run before loadData, since loadData queries only the sections that exist, and
 * close closes each section's list.
 */
package app.list;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.action.PageManager;
import app.customentity.CustomEntity;
import app.customentity.CustomEntityRepository;
import app.event.data.EventDate;
import app.event.data.EventDateRepository;
import app.eventdate.EventDateList;
import app.exhibitor.Exhibitor;
import app.exhibitor.ExhibitorPersistenceHelper;
import app.exhibitor.cells.EventDateItemBinder;
import app.exhibitor.cells.ExhibitorCellBinder;
import app.exhibitor.cells.ItemBinder;
import app.exhibitor.cells.MatchItemBinder;
import app.exhibitor.cells.NewsItemBinder;
import app.exhibitor.cells.ProductCell;
import app.exhibitor.cells.ProductItemBinder;
import app.news2.NewsList;
import app.persistence.Person;
import app.persistence.PersonRepository;
import app.product.Product;
import app.product.ProductQueryBuilder;
import app.productlist.ProductListController;
import app.ralnezo.AbstractSearchableList;
import app.realmlist.ExhibitorResultList;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import app.trademark.Trademark;
import app.trademark.TrademarkQueryBuilder;
import app2.App;
import app2.R;

import core.Closeable2;

import de.elmenex.messeapp.core.AnalyticsTracker;
import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.list.MergedRealmList;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;

import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import loader.DataLoader;
import loader.ListInfo;

import news.NewsItem;
import news.NewsItemRepository;

import person.PersonListScreen;

import trademarks.TrademarkListPresenter;

/**
 * The global search as one list (the search page without the networking tabs): the search text is
 * matched against each of the set entity types, over the fields that the type's own list searches,
 * and the hits come as one list with a section per type, in the order of the types.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GlobalSearchListScreen extends BaseListFragment<RealmModel> {

    /**
     * The kinds of content the global search can cover; AppConfig.searchTypes lists the default.
     */
    public enum EntityType {
        /**
         * Sections follow the order of the array handed in, not this declaration order.
         */
        EXHIBITOR,
        TRADEMARK,
        PRODUCT,
        EVENT_DATE,
        PERSON,
        NEWS_ITEM,
        CUSTOM_ENTITY
    }

    /**
     * One searched type: its result list (which opens the realms and the repository), the fields
     * searched, the binder of its rows and its section title.
     */
    private static final class TypeSection {
        /**
         * Matched with isAssignableFrom, so a row whose class is a subclass of this one, such as a
         * Realm proxy class, still finds its section.
         */
        final Class<? extends RealmModel> itemClass;
        final RealmResultList list;
        final Set<String> searchFields;
        final ItemBinder binder;
        final String title;

        TypeSection(Class<? extends RealmModel> itemClass, RealmResultList list, Set<String> searchFields, ItemBinder binder, String title) {
            this.itemClass = itemClass;
            this.list = list;
            this.searchFields = searchFields;
            this.binder = binder;
            this.title = title;
        }
    }

    // Starts as the app config's search types; null leaves initialize with no sections.
    private EntityType[] entityTypes = AppConfig.getInstance().searchTypes;

    // Filled by initialize in the order of entityTypes; sectionFor returns the first match, so
    // that order also settles which section a row belongs to.
    private final List<TypeSection> sections = new ArrayList<>();

    /**
     * The hits of the last load; fillListInfo builds the sections from them.
     */
    private List<RealmModel> items;

    /**
     * The merge of the current load and the async results it waits on; earlier loads are dropped.
     */
    private MergedRealmList currentMerged;
    // Kept so the next load can remove the change listeners of these async results before it
    // starts new queries.
    private List<RealmResults<? extends RealmModel>> currentResults;

    @Inject
    GlobalSearchListScreen(PageManager pageManager, SponsorBannerProvider sponsorBannerProvider) {
        super(pageManager, sponsorBannerProvider);
        // The list is grouped: a section title over each type's hits.
        showHeader = true;
    }

    /**
     * Takes effect when the list is next initialised.
     */
    void setEntityTypes(EntityType[] entityTypes) {
        this.entityTypes = entityTypes;
    }

    private void addSection(Class<? extends RealmModel> itemClass, RealmResultList list, Set<String> searchFields,
                            ItemBinder binder, @StringRes int title) {
        // The title string is resolved once here, when initialize runs, not on each binding.
        sections.add(new TypeSection(itemClass, list, searchFields, binder, CoreUtils.getString(title)));
    }

    /**
     * The section whose type the class is (or a subclass of), or null.
     */
    @Nullable
    private TypeSection sectionFor(Class<?> itemClass) {
        // Linear scan in section order: if entityTypes lists a type twice, the first section of
        // that type serves every row of it.
        for (TypeSection section : sections) {
            if (section.itemClass.isAssignableFrom(itemClass)) {
                return section;
            }
        }
        return null;
    }

    // Layout and binding can't go on without a binder, so a class no section covers throws here,
    // while the click, badge, action and empty-state paths use sectionFor and fall back.
    @NonNull
    private TypeSection requireSection(Class<?> itemClass) {
        TypeSection section = sectionFor(itemClass);
        if (section == null) {
            throw new IllegalArgumentException("unsupported item class: " + itemClass);
        }
        return section;
    }

    private String sectionTitle(RealmModel item) throws Exception {
        TypeSection section = sectionFor(item.getClass());
        // A hit of no section is grouped under an empty title.
        return section != null ? section.title : "";
    }

    @Override
    public void initialize() {
        // Cleared first, so calling initialize again builds the sections anew instead of appending
        // to them.
        sections.clear();
        // With no types there are no sections, so loadData merges an empty list of results.
        if (entityTypes == null) {
            return;
        }
        for (EntityType type : entityTypes) {
            switch (type) {
                case EXHIBITOR: {
                    // Exhibitors use their own result list type, built with an empty map, and take
                    // its default search fields.
                    ExhibitorResultList<Exhibitor, ExhibitorPersistenceHelper> list = new ExhibitorResultList<>(Exhibitor.class, new HashMap<>());
                    list.configure(ExhibitorPersistenceHelper.builder());
                    addSection(Exhibitor.class, list, list.defaultSearchFields(),
                            new ExhibitorCellBinder(dataSource, list.getListHandle()), R.string.global_search_exhibitors);
                    break;
                }
                case TRADEMARK: {
                    RealmResultList<Trademark, TrademarkQueryBuilder> list = new RealmResultList<>(Trademark.class);
                    list.configure(TrademarkQueryBuilder.builder());
                    addSection(Trademark.class, list, TrademarkListPresenter.baseFields(),
                            new ProductCell(dataSource, list.getListHandle()), R.string.global_search_trademarks);
                    break;
                }
                case PRODUCT: {
                    RealmResultList<Product, ProductQueryBuilder> list = new RealmResultList<>(Product.class);
                    list.configure(ProductQueryBuilder.builder());
                    addSection(Product.class, list, ProductListController.getSearchFields(),
                            new ProductItemBinder(dataSource, list.getListHandle()), R.string.global_search_products);
                    break;
                }
                case EVENT_DATE: {
                    RealmResultList<EventDate, EventDateRepository> list = new RealmResultList<>(EventDate.class);
                    list.configure(EventDateRepository.builder());
                    addSection(EventDate.class, list, EventDateList.searchFields(),
                            new EventDateItemBinder(dataSource, list.getListHandle(), true), R.string.global_search_events);
                    break;
                }
                case PERSON: {
                    RealmResultList<Person, PersonRepository> list = new RealmResultList<>(Person.class);
                    list.configure(PersonRepository.builder());
                    addSection(Person.class, list, PersonListScreen.defaultFields(),
                            new MatchItemBinder(dataSource, list.getListHandle()), R.string.global_search_persons);
                    break;
                }
                case NEWS_ITEM: {
                    RealmResultList<NewsItem, NewsItemRepository> list = new RealmResultList<>(NewsItem.class);
                    list.configure(NewsItemRepository.builder());
                    Set<String> newsFields = NewsList.searchFields();
                    newsFields.remove("lowerCaseSearchString"); // the news list's field that NewsItem doesn't hold
                    addSection(NewsItem.class, list, newsFields,
                            new NewsItemBinder(dataSource, list.getListHandle()), R.string.global_search_news);
                    break;
                }
                case CUSTOM_ENTITY: {
                    RealmResultList<CustomEntity, CustomEntityRepository> list = new RealmResultList<>(CustomEntity.class);
                    list.configure(CustomEntityRepository.builder());
                    addSection(CustomEntity.class, list, AbstractSearchableList.getSearchKeys(),
                            App.component.getImageLoader(), R.string.global_search_fair_list);
                    break;
                }
            }
        }
    }

    /**
     * Each type is queried with the search text over its own fields; the results are handed on
     * once all of them have loaded.
     */
    @Override
    public void loadData(DataLoader.ResultCallback<RealmModel> callback, @Nullable String searchQuery) {
        // The previous load's results stop reporting to their change listeners; its merged list is
        // also ignored through the currentMerged check below.
        if (currentResults != null) {
            for (RealmResults<? extends RealmModel> previous : currentResults) {
                previous.removeAllChangeListeners();
            }
        }
        List<RealmResults<? extends RealmModel>> results = new ArrayList<>();
        for (TypeSection section : sections) {
            // Every section gets the same search text but its own fields; results is filled in
            // section order, the order MergedRealmList receives them.
            RealmQuery<? extends RealmModel> query = section.list.createQuery(searchQuery, section.searchFields, null);
            results.add(query.findAllAsync());
        }
        MergedRealmList merged = new MergedRealmList(results);
        // Set before the listener is attached, so the listener can tell whether its own load is
        // still the latest.
        currentMerged = merged;
        currentResults = results;
        merged.setMergeListener(list -> {
            // A load replaced by a later one returns here: e.g. typing "a" then "ab" starts two
            // loads, and a late merge for "a" is ignored so it can't overwrite the "ab" hits.
            if (merged != currentMerged) {
                return;
            }
            // Stored before the callback, so fillListInfo groups the hits of this load; items
            // stays null until the first merge arrives.
            items = list;
            if (callback != null) {
                callback.onResult(list);
            }
        });
    }

    @Override
    public void fillListInfo(ListInfo listInfo) {
        // FORCE_SECTIONS with sectionTitle groups the hits under each type's title, in the order
        // they come from the merged list.
        ListUtils.buildSections(listInfo, items, this::sectionTitle, ListUtils.SectionMode.FORCE_SECTIONS);
    }

    @Override
    public int getLayoutId(Class<? extends RealmModel> itemClass) {
        // Throws for a class no section covers, via requireSection.
        return requireSection(itemClass).binder.getLayoutId();
    }

    @Override
    public void bindView(View view, RealmModel item) {
        requireSection(item.getClass()).binder.bind(view, item);
    }

    @Override
    public void onItemClick(View view, RealmModel item) {
        // A row of no section is ignored rather than failing.
        TypeSection section = sectionFor(item.getClass());
        if (section != null) {
            section.binder.onClick(view, item);
        }
    }

    @Override
    public int addBadge(ItemActionBuilder builder, RealmModel item) {
        TypeSection section = sectionFor(item.getClass());
        // A row of no section offers no options, so 0.
        return section != null ? section.binder.getOptionsCount(builder, item) : 0;
    }

    @Override
    public void onItemAction(int actionId, RealmModel item, RecyclerListAdapter.ActionCallback callback) {
        TypeSection section = sectionFor(item.getClass());
        if (section != null) {
            section.binder.onOptionSelected(actionId, item, callback);
        }
    }

    @Nullable
    @Override
    public EmptyState getEmptyState(@NonNull Class<? extends RealmModel> itemClass) {
        TypeSection section = sectionFor(itemClass);
        EmptyState header = section != null ? section.binder.getItemHeader() : null;
        // The binder's item header for that type when it has one; otherwise, or for an unknown
        // class, the base list's empty state.
        return header != null ? header : super.getEmptyState(itemClass);
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    /**
     * The hits of several types have no single result list for the favourite and schedule
     * actions, so rows can't be selected.
     */
    @Override
    public boolean isSelectionEnabled() {
        return false;
    }

    @Override
    protected String getRegistrationKey() {
        return AnalyticsTracker.ScreenPath.GLOBAL_SEARCH.toString();
    }

    @Override
    public void close() {
        // Each section's result list is closed and the sections cleared, so a later initialize
        // starts from none.
        for (TypeSection section : sections) {
            section.list.close();
        }
        sections.clear();
    }

    @Override
    protected RealmResultList<? extends RealmModel, ? extends Closeable2> getListStore() {
        // The hits come from one result list per type (see sections), not from a single one.
        return null;
    }
}
