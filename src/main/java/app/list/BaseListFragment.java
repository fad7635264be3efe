/*
 * Base page for list screens. It builds a ListFragment from its settings and hands that fragment
 * its data, selection, search and banner dependencies through DataRegistry. It answers the list's
 * configuration queries with defaults that subclasses override, and subclasses supply the data
 * through getListStore. In selection mode it decides which favorite, schedule and visited actions
 * to show from the selected records, applies the chosen one to the store, then redraws the adapter
 * and clears the selection. buildFragment must run before any action or background call, because
 * those use the listController it sets.
 */
package app.list;

import android.content.DialogInterface;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;

import de.elmenex.messeapp.core.AnalyticsTracker;
import app.AppSettings;
import de.elmenex.messeapp.core.activities.HomeAsUpActivity_;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.bannerengine.BannerPlace;
import de.elmenex.module.android.listengine.recycler.EmptyViewConfig;
import de.elmenex.module.android.listengine.recycler.RecyclerDependencies;
import de.elmenex.module.android.listengine.recycler.RecyclerDependencyInjector;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import de.elmenex.module.android.listengine.searchview.MaterialSearchView;

import app.events.ListWillLoadEvent;

import io.realm.RealmModel;

import app2.App;
import app.core.R;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.action.PageItem;
import app.action.PageManager;
import app.content.ActionModeCallback;
import app.content.ActionModeHelper;
import loader.DataLoader;
import app.list.EmptyState;
import app.listconfig.ListAddon;
import app.listconfig.Padding;
import app.listconfig.ListConfiguration;
import app.listconfig.ScrollListener;
import app.realm.ContactRecord;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import core.Closeable2;
import app.core.BaseDetailFragment;
import app.tracking.ListLoadTracker;
import app.ui.list.ListFragment;
import app.ui.list.ListFragment_;
import app.util.NotImplementedException;
import registry.DataRegistry;

/**
 * T is the list's item type. The class is at once the list's data loader, item callback,
 * configuration and action-mode callback, which is why injectListDependencies passes this for
 * several roles.
 */
public abstract class BaseListFragment<T>
        extends PageItem
        implements
        DataLoader<T>,
        RecyclerListAdapter.ItemCallback<T>,
        ListConfiguration,
        ActionModeCallback {

    /**
     * Shared by all list pages in the process; generateFragmentTag reads it and then increments
     * it, so each tag gets its own number.
     */
    private static int listCounter = 0;

    /**
     * Raw banner key for the sponsor tab, set by the builder and sanitized only when the banner
     * place is requested.
     */
    protected String sponsorTabKey2;

    protected String topBannerKey2;

    /**
     * Top and bottom keys work like the sponsor key: they are stored raw and sanitized in the
     * banner getters.
     */
    protected String bottomBannerKey2;

    /**
     * Initial filter handed to the list fragment in buildFragment; a non-empty value also makes
     * isFilterSet true.
     */
    protected String filterKey;

    /**
     * Scroll listener passed to the list fragment; it stays null when the builder set none.
     */
    protected ScrollListener pageState2;

    protected boolean showHeader;

    protected boolean swipeable2;

    private boolean searchable;

    private boolean refreshable2;

    /**
     * Set by buildFragment and null before it runs, so the action, selection and background
     * methods depend on that order.
     */
    private ListFragment<T> listController;

    /**
     * Search view mode passed to the list fragment; the constructor starts it as QUERY_OPEN.
     */
    protected MaterialSearchView.SearchViewMode searchOpenState;

    /** The text of the latest search; null until the user searches. */
    protected String searchText;

    protected PageManager dataSource;
    protected SponsorBannerProvider bannerRepository;
    /** The same navigator as dataSource, under the name the list pages use. */
    protected PageManager pageManager;
    /** The same navigator again, under the name the event date lists hand to their binders. */
    protected PageManager context;

    protected BaseListFragment(@NonNull PageManager dataSource, @NonNull SponsorBannerProvider bannerRepository) {
        // All three navigator fields point at the same object, so code may use any of the names.
        this.dataSource = dataSource;
        this.pageManager = dataSource;
        this.context = dataSource;
        this.bannerRepository = bannerRepository;

        searchOpenState = MaterialSearchView.SearchViewMode.QUERY_OPEN;

        // Registering on the default EventBus here is what lets onListWillLoadEvent receive
        // events.
        EventBus.getDefault().register(this);
    }

    /**
     * @param sessions       die ausgewählten Sessions, auf die sich die Aktion bezieht
     * @param actionMenuItem derzeitig untersuchtes ActionItem
     * @return ob die Aktion {@code actionMenuItem} auf {@code sessions} anwendbar ist,
     * <p>
     * wird benutzt in {@link #onPrepareActionMode(ActionMode, Menu)}.
     */
    private boolean canShowFavoriteAction(Collection<ContactRecord> sessions, int actionMenuItem) {
        // With nothing selected, no mark action is offered.
        if (sessions.isEmpty()) {
            return false;
        }

        final Set<MarkType> enabledMarks = getEnabledMarkTypes();

        // Favoriten-Aktionen nur, wenn Favoriten für diese Liste aktiv sind
        if (actionMenuItem == R.id.session_list_menu_add_favorite) {
            // Add is offered when favorites are enabled and at least one selected record is not a
            // favorite; remove is offered when at least one is. A mixed selection therefore shows
            // both.
            return enabledMarks.contains(MarkType.FAVORITE) &&
                    ((Boolean) io.reactivex.Observable.fromIterable(sessions)
                            .any(BaseListFragment::isNotFavorite)
                            .blockingGet()).booleanValue();
        } else if (actionMenuItem == R.id.session_list_menu_remove_favorite) {
            return enabledMarks.contains(MarkType.FAVORITE) &&
                    ((Boolean) io.reactivex.Observable.fromIterable(sessions)
                            .any(ContactRecord::isFavorite)
                            .blockingGet()).booleanValue();
        } else if (actionMenuItem == R.id.session_list_menu_add_visited) {
            // Visited actions need both the VISITED mark type and the showIntroScreen setting.
            // With the default getEnabledMarkTypes, which holds only FAVORITE, they stay hidden.
            if (!enabledMarks.contains(MarkType.VISITED) || !AppSettings.getInstance().showIntroScreen) {
                return false;
            }

            return ((Boolean) io.reactivex.Observable.fromIterable(sessions)
                    .any(BaseListFragment::isNotVisited)
                    .blockingGet()).booleanValue();
        } else if (actionMenuItem == R.id.session_list_menu_remove_visited) {
            if (!enabledMarks.contains(MarkType.VISITED) || !AppSettings.getInstance().showIntroScreen) {
                return false;
            }

            return ((Boolean) io.reactivex.Observable.fromIterable(sessions)
                    .any(BaseListFragment::isVisited)
                    .blockingGet()).booleanValue();
        }
        // Menu ids not handled here are not restricted by this check.
        return true;
    }

    private boolean canShowScheduleAction(Collection<ContactRecord> sessions, int actionMenuItem) {
        // Schedule actions need a selection, SCHEDULE among the enabled mark types and a
        // visibility other than NONE. The default mark set has only FAVORITE, so a page must
        // override getEnabledMarkTypes to get them.
        if (sessions.isEmpty() || !getEnabledMarkTypes().contains(MarkType.SCHEDULE) || AppSettings.getInstance().visibility == AppSettings.Visibility.NONE) {
            return false;
        }

        if (actionMenuItem == R.id.session_list_menu_add_schedule) {
            // Add requires every selected record to have no scheduled topic days, while edit and
            // remove need just one record that has some. For example, one scheduled and one
            // unscheduled record show edit and remove but not add.
            return (Boolean) io.reactivex.Observable.fromIterable(sessions)
                    .all(BaseListFragment::hasNoSchedule)
                    .blockingGet();
        } else if (actionMenuItem == R.id.session_list_menu_edit_schedule) {
            return (Boolean) io.reactivex.Observable.fromIterable(sessions)
                    .any(BaseListFragment::hasSchedule)
                    .blockingGet();
        } else if (actionMenuItem == R.id.session_list_menu_remove_schedule) {
            return (Boolean) io.reactivex.Observable.fromIterable(sessions)
                    .any(BaseListFragment::hasScheduleEntries)
                    .blockingGet();
        }
        return true;
    }

    private void removeFavorites(@NonNull RecyclerListAdapter<T> adapter) {
        // The store updates the inclusion flag for the selected ids and receives the all-selected
        // flag too. The adapter is then redrawn, the selection cleared and a favorites sync
        // scheduled.
        getListStore().updateIncluded(false, adapter.getSelectedIds(), adapter.isAllSelected());
        adapter.notifyDataSetChanged();

        listController.clearSelection();

        App.component.getFavorites().scheduleSync();
    }

    /**
     * Ersetzt Umlaute und alle Zeichen außer Buchstaben, Ziffern, '/', '_' und '.' für Banner-Schlüssel.
     */
    @Nullable
    private String sanitizeKey(String key) {
        // Umlauts and ß are spelled out first so that the catch-all replacement does not turn them
        // into underscores. For example, "Messe Übersicht" becomes "Messe_Uebersicht" and "Straße"
        // becomes "Strasse". A null key stays null, and the callers then return no banner place.
        return key != null
                ? key.replace("ß", "ss")
                .replace("ä", "ae")
                .replace("Ä", "Ae")
                .replace("ö", "oe")
                .replace("Ö", "Oe")
                .replace("ü", "ue")
                .replace("Ü", "Ue")
                .replaceAll("[^a-zA-Z0-9/_.]", "_")
                : null;
    }

    private void addFavorites(@NonNull RecyclerListAdapter<T> adapter) {
        // Same steps as removeFavorites with true: update the store, redraw, clear the selection
        // and schedule a sync.
        getListStore().updateIncluded(true, adapter.getSelectedIds(), adapter.isAllSelected());
        adapter.notifyDataSetChanged();

        listController.clearSelection();

        App.component.getFavorites().scheduleSync();
    }

    /**
     * Predicates for the RxJava any and all checks above, declared with throws Exception like
     * RxJava's Predicate.test.
     */
    private static boolean isNotFavorite(ContactRecord session) throws Exception {
        return !session.isFavorite();
    }

    private static boolean isNotVisited(ContactRecord session) throws Exception {
        return !session.isVisited();
    }

    private static boolean isVisited(ContactRecord session) throws Exception {
        return session.isVisited();
    }

    private static boolean hasNoSchedule(ContactRecord session) throws Exception {
        return session.getScheduledTopicDays().isEmpty();
    }

    /**
     * hasSchedule and hasScheduleEntries test the same condition; edit uses the first and remove
     * the second.
     */
    private static boolean hasSchedule(ContactRecord session) throws Exception {
        return !session.getScheduledTopicDays().isEmpty();
    }

    private static boolean hasScheduleEntries(ContactRecord session) throws Exception {
        return !session.getScheduledTopicDays().isEmpty();
    }

    void setBottomBannerKey(String bottomBannerKey) {
        bottomBannerKey2 = bottomBannerKey;
    }

    @Override
    public BannerPlace getTopBannerPlace() {
        // Pages inside a view pager get no top banner.
        if (isViewPagerPage()) {
            return null;
        }

        // The sanitized key selects a splash banner place; with no key there is no top banner.
        final String tag = sanitizeKey(topBannerKey2);
        return tag != null ? bannerRepository.createSplashBannerPlace(tag) : null;
    }

    void setTopBannerKey(String topBannerKey) {
        topBannerKey2 = topBannerKey;
    }

    @Override
    protected Fragment buildFragment() {
        // Pager pages pass no title to the list fragment.
        String title = isViewPagerPage() ? null : getTitle();
        // The builder receives the fields in these pairings: showHeader sets isListSelectable,
        // searchable sets enterListSelectionModeOnStart, isActive sets noOptionsMenu, swipeable2
        // sets swipeToRefresh and refreshable2 sets embeddedMode. The created fragment is kept in
        // listController for later selection and view calls.
        listController = ListFragment_.<T>builder()
                .pageItemId(getPageId())
                .pageTitle(title)
                .isListSelectable(showHeader)
                .enterListSelectionModeOnStart(searchable)
                .searchViewId(R.id.action_session)
                .noOptionsMenu(isActive())
                .swipeToRefresh(swipeable2)
                .searchViewMode(searchOpenState)
                .changeStatusBarColorOnOpenSearch(AppSettings.getInstance().showGuestMode)
                .initialFilter(filterKey)
                .embeddedMode(refreshable2)
                .onScrollListener(pageState2)
                .isViewPagerPage(isViewPagerPage())
                .build();
        // A pager page's tag comes from the pager's adapter, not from generateFragmentTag: its list registers here.
        if (isViewPagerPage()) DataRegistry.register(getFragmentTag(), this::injectListDependencies);
        return listController;
    }

    private void confirmRemoveVisited(@NonNull RecyclerListAdapter adapter, DialogInterface dialog, int which) {
        // Positive-button handler of the confirmation dialog; the dialog arguments are unused and
        // the removal runs directly.
        removeVisited(adapter);
    }

    /**
     * Negative-button handlers do nothing, so cancelling leaves both the data and the selection as
     * they were.
     */
    private static void ignoreVisitedDialog(DialogInterface dialog, int which) {
    }

    private void confirmRemoveFavorites(@NonNull RecyclerListAdapter adapter, DialogInterface dialog, int which) {
        removeFavorites(adapter);
    }

    private static void ignoreFavoriteDialog(DialogInterface dialog, int which) {
    }

    private void confirmRemoveSchedule(@NonNull RecyclerListAdapter adapter, DialogInterface dialog, int which) {
        removeSchedule(adapter);
    }

    private static void ignoreScheduleDialog(DialogInterface dialog, int which) {
    }

    private void refreshItems(@NonNull RecyclerListAdapter adapter) {
        // Callback for when the topic-day page is done: the store was changed elsewhere, so only a
        // redraw and a selection reset are needed here.
        adapter.notifyDataSetChanged();
        listController.clearSelection();
    }

    private void removeVisited(RecyclerListAdapter<T> adapter) {
        // Unlike the favorite changes, changing visited flags schedules no sync.
        getListStore().updateFlagsAsync(false, adapter.getSelectedIds(), adapter.isAllSelected());

        adapter.notifyDataSetChanged();
        listController.clearSelection();
    }

    private void addVisited(RecyclerListAdapter<T> adapter) {
        Set<String> standIds = adapter.getSelectedIds();
        getListStore().updateFlagsAsync(true, standIds, adapter.isAllSelected());

        adapter.notifyDataSetChanged();
        listController.clearSelection();
    }

    @Override
    public boolean isSelectionEnabled() {
        // Every list page reports selection as enabled unless it overrides this.
        return true;
    }

    @Override
    public void onItemStateChanged(int id, T item, RecyclerListAdapter.SelectionState state) {
    }

    public String getEmptyMessage() {
        // Default body text of the empty state; pages override it with their own text.
        return CoreUtils.getString(R.string.list_empty);
    }

    void setSponsorTabKey(String key) {
        sponsorTabKey2 = key;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    protected void setRefreshable2(boolean refreshable) {
        refreshable2 = refreshable;
    }

    void setPageState2(ScrollListener pageState) {
        pageState2 = pageState;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu, MenuInflater inflater) {
        // Inflates the full selection menu; onPrepareActionMode then hides the actions that do not
        // fit the current selection.
        inflater.inflate(R.menu.mapp_list_selection, menu);
        return true;
    }

    private void addSchedule(@NonNull RecyclerListAdapter<T> adapter) {
        // excludeIds turns the adapter's selected ids and all-selected flag into the collection of
        // ids to act on.
        Collection<String> standIds = getListStore().excludeIds(adapter.getSelectedIds(), adapter.isAllSelected());

        // Opens the topic-day selection page in its own activity. When that page reports done, the
        // list is redrawn and the selection cleared.
        dataSource.topicDaySelectionPageItem()
                .withEntityIds(standIds)
                .withOnDone(() -> refreshItems(adapter))
                .build()
                .showPageIn(HomeAsUpActivity_.class);
    }

    protected Set<MarkType> getEnabledMarkTypes() {
        // Only favorites by default; a page adds SCHEDULE or VISITED here to unlock those actions.
        return Collections.singleton(MarkType.FAVORITE);
    }

    @Override
    public EmptyViewConfig getEmptyViewConfig() {
        // The empty content comes from the overridable getters, while the error content is fixed
        // for all pages.
        EmptyViewConfig.Content emptyEntry = new EmptyViewConfig.Content(getEmptyTitle(), getEmptyMessage(), getEmptyIconRes());
        EmptyViewConfig.Content errorInfo = new EmptyViewConfig.Content(CoreUtils.getString(R.string.list_error_title), CoreUtils.getString(R.string.list_error_message), R.drawable.ic_list_error);
        return new EmptyViewConfig(emptyEntry, errorInfo);
    }

    /**
     * No padding around the list unless a page sets one.
     */
    @Nullable
    @Override
    public Padding getPadding() {
        return null;
    }

    /**
     * Search is offered when the page was built searchable; pages override this.
     */
    @Override
    public boolean isSearchEnabled() {
        return searchable;
    }

    /** The heading over the empty message; none unless a page sets one. */
    @Nullable
    public String getEmptyTitle() {
        return null;
    }

    /** Whether the list shows all items, with no search text typed. */
    public boolean isSearchTextEmpty() {
        // Both null (no search yet) and an empty query count as no search text.
        return searchText == null || searchText.isEmpty();
    }

    /** Lists that load page by page through fetchNextPage answer true. */
    public boolean isPaginated() {
        return false;
    }

    @DrawableRes
    public int getEmptyIconRes() {
        // 0 is Android's value for no resource, so by default the empty state has no icon.
        return 0;
    }

    @Override
    public int getHeaderLayoutRes() {
        return 0;
    }

    @Override
    public int getPlaceholderIcon(Class<? extends T> itemType) {
        return R.drawable.ic_list_placeholder;
    }

    @Nullable
    @Override
    public EmptyState getEmptyState(@NonNull Class<? extends T> itemType) {
        return EmptyState.create();
    }

    @Override
    public int getItemBackgroundColor(RecyclerListAdapter.ViewHolder itemView, T item) {
        return 0;
    }

    @Override
    public ListAddon getHeaderAddon() {
        return null;
    }

    @Override
    public ListAddon getFooterAddon() {
        return null;
    }

    protected void removeSchedule(@NonNull RecyclerListAdapter<T> adapter) {
        // A null subset is handed to the store for the selected ids. Then, as in the other
        // removals, the adapter is redrawn and the selection cleared.
        getListStore().updateSubsets(null, adapter.getSelectedIds(), adapter.isAllSelected());

        adapter.notifyDataSetChanged();
        listController.clearSelection();
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Action-mode teardown and all options-menu callbacks are delegated to ActionModeHelper
        // together with this page.
        ActionModeHelper.onDestroyActionMode(this, actionMode);
    }

    @Override
    public void onItemClick(View view, T item) {
    }

    @Override
    public void onHeaderClick(View view, String section, int position) {
    }

    @Override
    public void onDestroyOptionsMenu() {
        ActionModeHelper.onDestroyOptionsMenu(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return ActionModeHelper.onOptionsItemSelected(this, menuItem);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        ActionModeHelper.onOptionsMenuClosed(this, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ActionModeHelper.onPrepareOptionsMenu(this, menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The helper's menu comes first, then the page's own items from inflateMenu.
        ActionModeHelper.onCreateOptionsMenu(this, menu, inflater);
        inflateMenu(menu, inflater);
    }

    /** Pages with menu items of their own inflate them here; the list adds none. */
    protected void inflateMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        // The adapter is read from the list fragment each time, so a click needs buildFragment to
        // have run.
        RecyclerListAdapter<T> adapter = listController.getAdapter();

        int menuItem = item.getItemId();
        if (menuItem == R.id.session_list_menu_add_favorite) {
            Log.i("ListPageItem", "Add Favorite");
            addFavorites(adapter);
        } else if (menuItem == R.id.session_list_menu_remove_favorite) {
            Log.i("ListPageItem", "Remove Favorite");
            // Removing ten or more selected items asks for confirmation first. For example, 9
            // selected items are removed at once, while 10 show the dialog and are removed only on
            // yes.
            if (adapter.getSelectedCount() >= 10) {
                final String title = CoreUtils.getString(R.string.remove_favorites_title);
                final String confirmRemoveFavorites = CoreUtils.getString(R.string.remove_favorites_confirm);
                new AlertDialog.Builder(getCurrentActivity())
                        .setTitle(title)
                        .setMessage(confirmRemoveFavorites)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> confirmRemoveFavorites(adapter, dialog, which))
                        .setNegativeButton(android.R.string.no, BaseListFragment::ignoreFavoriteDialog)
                        .show();
            } else {
                removeFavorites(adapter);
            }
        } else if (menuItem == R.id.session_list_menu_add_schedule) {
            Log.i("ListPageItem", "Add Schedule");
            addSchedule(adapter);
        } else if (menuItem == R.id.session_list_menu_edit_schedule) {
            // Editing opens the same topic-day page as adding.
            Log.i("ListPageItem", "Edit Schedule");
            addSchedule(adapter);
        } else if (menuItem == R.id.session_list_menu_remove_schedule) {
            Log.i("ListPageItem", "Remove Schedule");
            if (adapter.getSelectedCount() >= 10) {
                final String title = CoreUtils.getString(R.string.remove_schedule_title);
                final String confirmRemoveTrainings = CoreUtils.getString(R.string.remove_schedule_confirm);
                new AlertDialog.Builder(getCurrentActivity())
                        .setTitle(title)
                        .setMessage(confirmRemoveTrainings)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> confirmRemoveSchedule(adapter, dialog, which))
                        .setNegativeButton(android.R.string.no, BaseListFragment::ignoreScheduleDialog)
                        .show();
            } else {
                removeSchedule(adapter);
            }
        } else if (menuItem == R.id.session_list_menu_add_visited) {
            Log.i("ListPageItem", "Add Visited");
            addVisited(adapter);
        } else if (menuItem == R.id.session_list_menu_remove_visited) {
            Log.i("ListPageItem", "Remove Visited");
            if (adapter.getSelectedCount() >= 10) {
                final String title = CoreUtils.getString(R.string.remove_visited_title);
                final String message = CoreUtils.getString(R.string.remove_visited_confirm);
                new AlertDialog.Builder(getCurrentActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> confirmRemoveVisited(adapter, dialog, which))
                        .setNegativeButton(android.R.string.no, BaseListFragment::ignoreVisitedDialog)
                        .show();
            } else {
                removeVisited(adapter);
            }
        } else {
            // Unknown ids return false, so the action mode does not treat them as handled.
            return false;
        }
        return true;
    }

    @Subscribe
    public void onListWillLoadEvent(ListWillLoadEvent event) {
        // Every registered list page receives each ListWillLoadEvent; only the page whose tag
        // matches reports the load to the tracker.
        if (event.fragmentTag.equals(getFragmentTag())) {
            ListLoadTracker.onListWillLoad(event.fragmentTag, getRegistrationKey());
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        RecyclerListAdapter<T> adapter = listController.getAdapter();

        // At most the first 50 selected ids are resolved, so with 120 selected the favorite and
        // schedule checks look at only 50 of them. Without an adapter the list is empty.
        Collection selectedItems = (Collection) io.reactivex.Observable.fromIterable(adapter == null ? Collections.<String>emptyList() : getListStore().excludeIds(adapter.getSelectedIds(), adapter.isAllSelected()))
                .take(50L)
                .toList()
                .blockingGet();

        final BaseDetailFragment itemStore = getListStore().getItemStore();

        // Each id is looked up as a ContactRecord in the store's item store, and the action checks
        // below run on these records.
        final List<ContactRecord> selectedSessions = (List<ContactRecord>) io.reactivex.Observable
                .fromIterable(selectedItems)
                .map(id -> itemStore.contactRecordFor((String) id))
                .toList()
                .blockingGet();

        for (int i = 0, menuSize = menu.size(); i < menuSize; i++) {
            MenuItem item = menu.getItem(i);

            // Ohne Adapter gibt es keine Auswahl, daher alle Aktionen ausblenden
            if (adapter == null) {
                item.setVisible(false);
            } else {
                // Nur wenn die Auswahl zur jeweiligen Aktion passt, wird die Option angeboten.
                int menuId = item.getItemId();
                // Every action needs a selection. Mark actions must also pass their check, while
                // any other menu item shows whenever something is selected.
                boolean showAction = adapter.hasSelection();
                if (menuId == R.id.session_list_menu_add_favorite
                        || menuId == R.id.session_list_menu_remove_favorite
                        || menuId == R.id.session_list_menu_add_visited
                        || menuId == R.id.session_list_menu_remove_visited) {
                    showAction &= canShowFavoriteAction(selectedSessions, menuId);
                } else if (menuId == R.id.session_list_menu_add_schedule
                        || menuId == R.id.session_list_menu_edit_schedule
                        || menuId == R.id.session_list_menu_remove_schedule) {
                    showAction &= canShowScheduleAction(selectedSessions, menuId);
                }

                item.setVisible(showAction);
            }
        }

        // True tells the action mode that the menu was updated.
        return true;
    }

    @Override
    public void onSearchQuery(String query) {
        // The query is stored even when blank; isSearchTextEmpty and isFilterSet read it.
        searchText = query;
        final String pageItemId = getRegistrationKey();
        // Analytics fire only for pages with a registration key and a non-blank query. For
        // example, key "exhibitors" and query "hall" send "search_exhibitors" and "search_hall".
        // With the default null screen path nothing is tracked.
        if (pageItemId != null && !CoreUtils.isBlank(query)) {
            AnalyticsTracker.getInstance().trackContentSelection(AnalyticsTracker.AnalyticsEvent.SEARCH, "search_" + pageItemId, "search_" + query);
        }
    }

    @Override
    public void fetchNextPage(DataLoader.ResultCallback<T> callback, @Nullable String lastItemId) {
        // Lists that are not paginated never reach this; a page that answers true in isPaginated
        // has to override it.
        throw new NotImplementedException("fetchNextPage muss für paginierte Listen implementiert werden");
    }

    @Override
    public BannerPlace getBottomBannerPlace() {
        // Unlike the top and sponsor banners, the bottom banner is also offered on pager pages, as
        // a sandwich place.
        final String tag = sanitizeKey(bottomBannerKey2);
        return tag != null ? bannerRepository.createSandwichBannerPlace(tag) : null;
    }

    @Override
    public Set<Integer> getNonSelectableViewTypes() {
        return Collections.emptySet();
    }

    @Override
    public BannerPlace getSponsorTabBannerPlace() {
        if (isViewPagerPage()) {
            return null;
        }

        String tag = sanitizeKey(sponsorTabKey2);
        // Sponsor tab banners use the default banner place under the fixed name SponsorTabBar.
        return tag != null ? bannerRepository.createBannerPlaceDefault(tag, "SponsorTabBar") : null;
    }

    @Override
    public String generateFragmentTag() {
        // Tags are numbered from the shared counter: the first call in the process yields
        // listFragment_0, the next listFragment_1. Registering the injector under that tag lets
        // the list fragment with this tag fetch its dependencies from this page.
        setFragmentTag("listFragment_" + listCounter);
        listCounter++;
        DataRegistry.register(getFragmentTag(), this::injectListDependencies);
        return getFragmentTag();
    }

    /**
     * The list fragment shown under this page's tag takes its data manager, selection and search
     * listener and banners from this page.
     */
    private void injectListDependencies(RecyclerDependencies dependencies) {
        // This page serves as data manager, selection listener and search listener, while banners
        // come from the banner provider.
        RecyclerDependencyInjector.setDataManager(dependencies, this);
        RecyclerDependencyInjector.setSelectionListener(dependencies, this);
        RecyclerDependencyInjector.setSearchListener(dependencies, this);
        RecyclerDependencyInjector.setBannerHolder(dependencies, bannerRepository);
    }

    public void setContentBackground(@ColorInt int color) {
        // Does nothing while the fragment has no view; listController must already be built.
        View view = listController.getView();
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * The store behind every list action and count; each subclass returns the one its list shows.
     */
    protected abstract RealmResultList<? extends RealmModel, ? extends Closeable2> getListStore();

    /** Pages that need binders or repositories set up override this; the others need nothing. */
    @Override
    public void initialize() {
    }

    /**
     * The page's analytics key is its screen path; a page without one is not tracked.
     */
    @Override
    protected String getRegistrationKey() {
        return getScreenPath();
    }

    protected String getScreenPath() {
        return null;
    }

    /**
     * The number of items the page holds in all; by default the ones it has loaded.
     */
    public int getTotalCount() {
        return getItemCount();
    }

    /**
     * The number of items the page's list store has loaded; 0 for pages without a store or before
     * the first load. Pages that count differently override this.
     */
    public int getItemCount() {
        RealmResultList<? extends RealmModel, ? extends Closeable2> store = getListStore();
        try {
            // A store that throws IllegalStateException before loading counts as empty, just like
            // a missing store.
            return store != null ? store.resultCount() : 0;
        } catch (IllegalStateException notLoadedYet) {
            return 0;
        }
    }

    /**
     * The loaded items of one class; the base list store holds the page's single item class, so
     * all of them. Pages mixing classes override this.
     */
    public int getItemCount(Class<? extends T> itemClass) {
        return getItemCount();
    }

    /** Whether a search text or initial filter narrows the list. */
    public boolean isFilterSet() {
        // For example, no search text but filterKey "A" still counts as filtered, while null or
        // empty values for both count as unfiltered.
        return !isSearchTextEmpty() || (filterKey != null && !filterKey.isEmpty());
    }

    /** False for lists showing a selection (such as favorites) instead of all items. */
    public boolean isRegularList() {
        return true;
    }

    /** Whether the page's loaded list may be kept and shown again; pages whose data changes often answer false. */
    public boolean isCacheable() {
        return true;
    }

    /** Whether the page loads its items now; pages that are switched off or filtered away answer false. */
    public boolean isLoadable() {
        return true;
    }

    /** Whether the letter index (fast scroller) may show; the list shows it for sorted groups. */
    public boolean isIndexEnabled() {
        return true;
    }

    /** Pages that are built with a list type answer whether none was given. */
    public boolean hasNoListType() {
        return false;
    }

    /** Ids of the views in a row that react to clicks besides the row itself; none by default. */
    public Set<Integer> getClickableViewIds() {
        return Collections.emptySet();
    }

    /** Ids of the views in a row that open the item's options menu; none by default. */
    public Set<Integer> getMenuIds() {
        return Collections.emptySet();
    }

    /** Runs each time the page's list fragment resumes; pages override it to react to being shown. */
    public void onPageShown() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageShown runs only after the superclass has resumed.
        onPageShown();
    }

    /**
     * Called for each section header row after its title is set; pages override it to decorate
     * the header at the given position.
     */
    public void onBindHeader(View view, String sectionKey, int location) {
    }

    /** The current topic's content realm and user content realm. */
    protected app.realm2.RealmHolder getRealmHolder() {
        return App.component.getRealmHolder();
    }

    /**
     * Mark kinds a page may enable through getEnabledMarkTypes; each one unlocks its own group of
     * selection actions.
     */
    public enum MarkType {
        FAVORITE,
        SCHEDULE,
        VISITED;
    }
}
