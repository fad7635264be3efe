package app.realmlist;

import android.annotation.SuppressLint;
import android.util.Log;

import loader.DataLoader.ResultCallback;
import loader.ListInfo;

import app.core.RepositoryBuilder;
import core.Closeable2;
import app.model.Entity;
import app.favorites.FavoriteChange;
import app.core.BaseDetailFragment;
import core.ObjectBuilder;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.RealmModel;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.realm.ContactRecord;
import app.realm.FavoriteSession;
import app.realm2.RealmUtils;
import app.ui.list.QueryColumns;

import app2.App;

import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.list.ListUtils.SectionMode;

import app.text.StringUtils;

/**
 * Simple list implementation which provides some convenience methods
 * for item management and Realm operations.
 *
 * @param <T> the item type for the list
 * @param <H> the accompanying list handle type
 */
public class RealmResultList<T extends RealmModel & Entity, H extends Closeable2> implements Closeable {

    private static final String LOG_TAG = RealmResultList.class.getSimpleName();

    protected Realm realm;
    protected Realm asyncRealm;
    protected Class<T> itemClass;

    private List<T> results;
    private H listHandle;
    private BaseDetailFragment<T, ContactRecord> itemStore;
    private boolean closed;

    /**
     * Constructs a new result list instance for the specified item type.
     *
     * @param itemType the type of items to be contained within the list
     */
    public RealmResultList(Class<T> itemType) {
        itemClass = itemType;
    }

    /**
     * Applies ordering and filtering to the loaded result items and notifies
     * the registered callback.
     *
     * @param options  the query options to use
     * @param callback the callback for results
     * @param items    the loaded result items
     * @throws Exception when results could not be processed as expected
     */
    private void applyOrdering(QueryOptions options, ResultCallback callback, List items) throws Exception {
        // The input list is copied only when it will be filtered or sorted, so it is never sorted
        // in place; otherwise results aliases it.
        if (options.comparator == null && options.filter == null) {
            results = items;
        } else {
            // create a new array list so we can use the sorting methods below
            results = new ArrayList<>(items);
        }
        if (options.filter != null) {
            results = Observable.fromIterable(results)
                .filter((app.functions.ItemPredicate<T>) options.filter)
                .toList()
                .blockingGet();
        }
        if (options.comparator != null) {
            Collections.sort(results, options.comparator);
        }
        // results is updated even when no callback is given.
        if (callback != null) {
            callback.onResult(results);
        }
    }

    private static boolean excludesId(Collection exclusions, RealmModel item) throws Exception {
        return !exclusions.contains(((Entity) item).getId());
    }

    private static String extractId(RealmModel item) throws Exception {
        return ((Entity) item).getId();
    }

    /**
     * XOR with include: include false selects items whose id is in ids, include true selects the
     * rest. E.g. ids {a} and false: a matches, b does not.
     */
    private static boolean matchesSelection(Collection ids, boolean include, RealmModel item) throws Exception {
        return ids.contains(((Entity) item).getId()) ^ include;
    }

    private void applyTimedFlag(long timestamp, boolean flag, RealmModel item) throws Exception {
        // The stored change carries the inverse of flag.
        itemStore.contactRecordFor((T) item).applyFavoriteChange(new FavoriteChange(timestamp, !flag));
    }

    private void updateMatchingItems(Collection ids, boolean include, boolean flag, Realm ignored) {
        // One timestamp is shared by every item updated in this batch.
        long timestamp = (new Date()).getTime();
        Observable.fromIterable(results)
            .filter(item -> matchesSelection(ids, include, item))
            .forEach(item -> applyTimedFlag(timestamp, flag, item));
    }

    private static boolean matchesSelectionFlag(Collection ids, boolean include, RealmModel item) throws Exception {
        return ids.contains(((Entity) item).getId()) ^ include;
    }

    private void replaceSubsets(Set subsets, RealmModel item) throws Exception {
        ContactRecord record = itemStore.contactRecordFor((T) item);
        // Null clears all sessions; a non-null set replaces the existing ones.
        record.getScheduledTopicDays().clear();
        if (subsets != null) {
            for (FavoriteSession subset : (Set<FavoriteSession>) subsets) {
                record.addTopicDay(subset);
            }
        }
    }

    private void updateSubsetsForMatches(Collection ids, boolean include, Set subsets, Realm ignored) {
        Observable.fromIterable(results)
            .filter(item -> matchesSelectionFlag(ids, include, item))
            .forEach(item -> replaceSubsets(subsets, item));
    }

    private static boolean matchesSelectionToggle(Collection ids, boolean include, RealmModel item) throws Exception {
        return ids.contains(((Entity) item).getId()) ^ include;
    }

    private void setFlag(boolean flag, RealmModel item) throws Exception {
        itemStore.contactRecordFor((T) item).setVisited(flag);
    }

    private void updateFlagsForMatches(Collection ids, boolean include, boolean flag, Realm ignored) {
        Observable.fromIterable(results)
            .filter(item -> matchesSelectionToggle(ids, include, item))
            .forEach(item -> setFlag(flag, item));
    }

    private static String sectionKeyNone(RealmModel item) throws Exception {
        return null;
    }

    private void applySearchTerms(RealmQuery<T> query, String searchText, Set<String> searchFields) {
        // Skipped when there is no text or no field to search.
        if (searchText == null || searchFields == null || searchFields.isEmpty()) {
            return;
        }
        boolean first = true;
        query.beginGroup();
        for (String fieldName : searchFields) {
            // query.or() goes between consecutive fields, never before the first; field order
            // follows the Set's iteration order.
            if (!first) {
                query.or();
            }
            query.like(fieldName, searchText, Case.INSENSITIVE);
            first = false;
        }
        query.endGroup();
    }

    @Override
    public void close() {
        // Repeated calls do nothing. configure must have run first, since realm, asyncRealm and
        // listHandle are set there.
        if (closed) {
            return;
        }
        realm.close();
        asyncRealm.close();
        listHandle.close();
        closed = true;
    }

    /**
     * Sets up the query engine and list handle for the list.
     *
     * @param builder the list handle builder to use
     */
    public <B extends ObjectBuilder<B, H, Realm>> void configure(ObjectBuilder<B, H, Realm> builder) {
        // Both realms come from the shared App.component and are closed again in close().
        realm = App.component.getEvents();
        asyncRealm = App.component.getFavoriteIds(); // the user content: read states, favourites
        builder.setRealm(realm);
        if (builder instanceof RepositoryBuilder) {
            ((RepositoryBuilder) builder).setMetaRealm(asyncRealm);
        }
        listHandle = builder.build();
        // Without a BaseDetailFragment handle, the update methods below return without doing anything.
        if (listHandle instanceof BaseDetailFragment) {
            itemStore = (BaseDetailFragment) listHandle;
        }
    }

    /**
     * Sets the result items for the list.
     *
     * @param items the result items
     */
    public void setResults(List<T> items) {
        results = items;
    }

    @SuppressLint("CheckResult")
    public void updateIncluded(boolean include, Collection<String> itemIds, boolean exhibitorMode) {
        if (itemStore == null || results == null || itemIds == null) {
            return;
        }
        // exhibitorMode becomes the selection's include argument and include becomes the flag; the
        // helper ignores the Realm it receives.
        asyncRealm.executeTransaction(tx -> updateMatchingItems(itemIds, exhibitorMode, include, tx));
    }

    /**
     * Filters out the given list of ids from the result list.
     *
     * @param ids     the ids to exclude
     * @param exclude flag whether to exclude the given ids or not
     * @return a collection of ids for the results
     */
    public Collection<String> excludeIds(Collection<String> ids, boolean exclude) {
        // Without exclusion the given ids come back unchanged; with it, the ids of loaded results
        // not in ids are returned, which needs results loaded.
        if (!exclude) {
            return ids;
        }
        // filter remaining ids from results list
        return Observable.fromIterable(results)
            .filter(item -> excludesId(ids, item))
            .map(item -> extractId(item))
            .toList()
            .blockingGet();
    }

    @SuppressLint("CheckResult")
    public void updateSubsets(Set<FavoriteSession> subsets, Collection<String> itemIds, boolean exhibitorMode) {
        if (itemStore == null || results == null || itemIds == null) {
            return;
        }
        asyncRealm.executeTransaction(tx -> updateSubsetsForMatches(itemIds, exhibitorMode, subsets, tx));
    }

    public BaseDetailFragment<T, ContactRecord> getItemStore() {
        return itemStore;
    }

    @SuppressLint("CheckResult")
    public void updateFlagsAsync(boolean flag, Collection<String> itemIds, boolean exhibitorMode) {
        if (itemStore == null || results == null || itemIds == null) {
            return;
        }
        asyncRealm.executeTransaction(tx -> updateFlagsForMatches(itemIds, exhibitorMode, flag, tx));
    }

    /**
     * Returns a realm instance that can be used in asynchronous realm operations.
     *
     * @return the asynchronous realm instance
     */
    public Realm getAsyncRealm() {
        return asyncRealm;
    }

    public Realm getRealm() {
        return realm;
    }

    /**
     * Renders sections for the underlying result items and populates the given model.
     *
     * @param model    the model to be populated
     * @param keyFunc  provides the category key for grouping into sections
     */
    public void displaySections(ListInfo model, Function<T, String> keyFunc) {
        renderSections(model, keyFunc, SectionMode.DEFAULT);
    }

    public void renderSections(ListInfo model, Function<T, String> keyFunc, SectionMode mode) {
        ListUtils.buildSections(model, results, keyFunc, mode);
    }

    /**
     * Returns the number of loaded result items for this list.
     *
     * @return the number of currently loaded items
     * @throws IllegalStateException if the result items have not yet been loaded
     */
    public int resultCount() {
        // Fails until results have been set by setResults or a completed load.
        if (results == null) {
            throw new IllegalStateException("results have not been fetched");
        }
        return results.size();
    }

    /**
     * Counts the number of items that would result from the given query options.
     *
     * @param searchString    the search string
     * @param searchFields    the fields used for searching
     * @param queryModifier   function modifying the database queries
     * @return the number of items that would result from the given query context
     */
    public int countMatches(String searchString, Set<String> searchFields, Function<RealmQuery<T>, RealmQuery<T>> queryModifier) {
        RealmQuery<T> query = createQuery(searchString, searchFields, queryModifier);
        // A null query counts as 0 rather than counting everything.
        if (query == null) {
            return 0;
        }
        return (int) query.count();
    }

    public RealmQuery<T> createQuery(String searchTerm, Set<String> searchFields, Function<RealmQuery<T>, RealmQuery<T>> queryModifier) {
        String searchText = null;
        // Lowercased with Locale.ENGLISH and wrapped in wildcards: "Fair" becomes "*fair*". Terms
        // that StringUtils.isEmpty reports as empty add no search.
        if (!StringUtils.isEmpty(searchTerm)) {
            searchText = "*" + searchTerm.toLowerCase(Locale.ENGLISH) + "*";
        }

        RealmQuery<T> query = realm.where(itemClass);

        if (queryModifier != null) {
            // If the modifier throws, the error is logged and the query is abandoned.
            try {
                query = queryModifier.apply(query);
            } catch (Exception e) {
                Log.e(LOG_TAG, "could not apply query function", e);
                query = null;
            }
        }
        // A modifier returning null abandons the query; callers treat that as no results.
        if (query == null) {
            return null;
        }

        applySearchTerms(query, searchText, searchFields);

        return query;
    }

    /**
     * Populates the given model with the underlying result items without sections.
     *
     * @param model the model to receive the results
     */
    public void displayUnsectioned(ListInfo model) {
        // The key function returns null for every item, so nothing is grouped.
        renderSections(model, RealmResultList::sectionKeyNone, SectionMode.NO_SECTIONS);
    }

    /**
     * Loads the RealmResults using the given sorting columns and optional filters and search terms.
     *
     * @param callback the callback for the loaded result items
     * @param options  the query options
     */
    public RealmResults<T> loadResults(ResultCallback<T> callback, QueryOptions<T> options) {
        RealmQuery<T> query = createQuery(options.searchText, options.searchFields, options.queryModifier);
        // With no query the callback gets an empty list and null is returned.
        if (query == null) {
            if (callback != null) {
                callback.onResult(Collections.emptyList());
            }
            return null;
        }
        QueryColumns sortColumns = options.sort;
        RealmResults<T> realmResults;
        if (sortColumns == null) {
            realmResults = query.findAllAsync();
        } else {
            realmResults = query.sort(sortColumns.names, sortColumns.columns)
                .findAllAsync();
        }
        // results is only set once the observer runs applyOrdering, so resultCount throws before
        // then.
        RealmUtils.observeResults(realmResults, items -> applyOrdering(options, callback, items));
        return realmResults;
    }

    public H getListHandle() {
        return listHandle;
    }
}
