/*
 * Loads and counts exhibitors, or their stand bindings when the item class is StandBinding,
 * through a Realm query that buildQuery narrows by favourite or scheduled ids, per-key filter
 * values and caller callbacks. createQueryOptions bundles search text, default search fields,
 * buildQuery and sort columns, and loadFiltered hands them to the parent's loadResults.
 * deliverResults may then append placeholder bindings for listed exhibitors that have no stand
 * binding. buildQuery fills exhibitorIds as a side effect, and deliverResults, loadBindings and
 * resultCount read it afterwards. Prefix and filter-type settings only affect queries built after
 * they are set.
 */
package app.realmlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import de.elmenex.messeapp.core.AppConfig;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.list.ListUtils.SectionMode;

import loader.DataLoader.ResultCallback;
import loader.ListInfo;

import core.Closeable2;
import app.model.Entity;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import io.realm.RealmQuery;
import io.realm.Sort;
import io.realm.RealmModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.list.ListMode;
import app.exhibitor.list.FilterKey;
import app.badge.CategoryType;
import app.data2.Stand;
import app.data2.StandBinding;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
import app.ui.list.MergedList;
import app.ui.list.QueryColumns;

import app.exhibitor.Exhibitor;

/**
 * List implementation for exhibitors and their stand bindings.
 *
 * @param <T> the item type for the list
 * @param <H> the accompanying list handle type
 */
public class ExhibitorResultList<T extends RealmModel & Entity, H extends Closeable2> extends RealmResultList<T, H> {

    /**
     * Maps each filter key to the values its location-binding path must be in; an empty map adds
     * no filter group.
     */
    private Map<FilterKey, String[]> filterValues;
    /**
     * Extra query conditions, each wrapped in its own group by applyCallbacks; may be null.
     */
    private final Consumer<RealmQuery<?>>[] queryCallbacks;
    /**
     * Starts as EXHIBITOR; only STAND_BINDING changes how resolvePath rewrites filter paths.
     */
    private CategoryType bindingMode;
    /**
     * Null means no favourites or scheduled restriction and no appended bindings.
     */
    private ListMode filterType;
    /**
     * Exhibitors last loaded by loadBindings; renderSections adds their count to the sections.
     */
    private List<Exhibitor> bindings;
    /**
     * Either "exhibitor" or null, set by setPrefixApplied; used as the first segment of every
     * joined field path.
     */
    private String exhibitorPrefix;
    /**
     * Favourite or scheduled exhibitor ids, filled by buildQuery and read later by loadBindings
     * and deliverResults.
     */
    private String[] exhibitorIds;
    private boolean prefixApplied;

    public ExhibitorResultList(Class<T> type, Map<FilterKey, String[]> filterValues) {
        this(type, filterValues, null);
    }

    public ExhibitorResultList(Class<T> type, Map<FilterKey, String[]> filterValues, Consumer<RealmQuery<?>>[] queryCallbacks) {
        super(type);
        this.filterValues = filterValues;
        this.queryCallbacks = queryCallbacks;
        bindingMode = CategoryType.EXHIBITOR;
    }

    private void applyCallbacks(RealmQuery<?> query) {
        // A null array adds nothing; otherwise callbacks run in array order, each between its own
        // beginGroup() and endGroup() call.
        if (queryCallbacks == null) {
            return;
        }
        for (Consumer<RealmQuery<?>> callback : queryCallbacks) {
            query.beginGroup();
            callback.accept(query);
            query.endGroup();
        }
    }

    /**
     * Reloads bindings and, when there are any, appends one placeholder per exhibitor to a
     * MergedList over the loaded items; with 5 results and 2 such exhibitors the callback gets 7
     * items.
     */
    private List<T> appendBindingItems(List<T> items) {
        bindings = loadBindings();
        if (bindings.isEmpty()) {
            return items;
        }
        List<T> updatedItems = new MergedList<>(items);
        updatedItems.addAll(Observable.fromIterable(bindings)
            .map(this::toBindingItem)
            .toList()
            .blockingGet());
        return updatedItems;
    }

    /**
     * Returns what follows the first "prefix." in the path; for example,
     * "exhibitor.standBindings.stand.id" with prefix "standBindings" finds it at index 10, so
     * substring(10 + 13 + 1) gives "stand.id".
     */
    private String stripPrefix(String path, String prefix) {
        if (prefix == null) {
            return path;
        }
        int dotIndex = path.indexOf(prefix + ".");
        if (dotIndex < 0) {
            return path;
        }
        return path.substring(dotIndex + prefix.length() + 1);
    }

    /**
     * Paths through standBindings are cut back to the part after it, even without the
     * STAND_BINDING mode.
     */
    private String resolvePath(String path) {
        if (path.contains("standBindings")) {
            return stripPrefix(path, "standBindings");
        }
        if (bindingMode == CategoryType.STAND_BINDING) {
            return stripPrefix(path, exhibitorPrefix);
        }
        return path;
    }

    /**
     * Builds an unsaved StandBinding with an empty-titled Stand; the cast to T holds only because
     * deliverResults calls this just when itemClass is StandBinding.
     */
    private T toBindingItem(Exhibitor exhibitor) {
        StandBinding binding = new StandBinding();
        Stand stand = new Stand();
        stand.setTitle("");
        binding.setStand(stand);
        binding.setExhibitor(exhibitor);
        return (T) binding;
    }

    private Function<RealmQuery<T>, RealmQuery<T>> queryFunction() {
        return this::buildQuery;
    }

    /**
     * Reads from the main realm: exhibitors among exhibitorIds that have no stand bindings,
     * ordered by orderKey.
     */
    private List<Exhibitor> loadBindings() {
        if (exhibitorIds == null || exhibitorIds.length == 0) {
            return Collections.emptyList();
        }
        return realm.where(Exhibitor.class)
            .in("realmId", exhibitorIds)
            .isEmpty("standBindings")
            .sort("orderKey")
            .findAll();
    }

    /**
     * Adds conditions in order: the favourite or scheduled id restriction, one group of
     * filter-value conditions, then the callbacks.
     */
    private RealmQuery<T> buildQuery(RealmQuery<T> query) throws Exception {
        if (filterType != null) {
            switch (filterType) {
                case FAVORITES:
                    exhibitorIds = RealmUtils.getFavoriteIdArray(asyncRealm, UserContentType.EXHIBITOR);
                    break;
                case SCHEDULED:
                    exhibitorIds = RealmUtils.getScheduledIdArray(asyncRealm, UserContentType.EXHIBITOR);
                    break;
            }
            // Returning null makes createQuery return null, so countMatches yields 0 and
            // loadResults delivers an empty list.
            if (exhibitorIds.length <= 0) {
                return null;
            }
            query.in(ListUtils.joinPath(exhibitorPrefix, "realmId"), exhibitorIds);
        }
        if (!filterValues.isEmpty()) {
            query.beginGroup();
            for (FilterKey key : filterValues.keySet()) {
                String path = ListUtils.joinPath(exhibitorPrefix, ListUtils.getLocationBindingPath(key));
                // With the prefix applied, paths may need stripping so they resolve from the item
                // class.
                if (prefixApplied) {
                    path = resolvePath(path);
                }
                query.in(path, filterValues.get(key));
            }
            query.endGroup();
        }
        applyCallbacks(query);
        return query;
    }

    /**
     * Appends placeholder bindings only in a favourites or scheduled mode with at least one id and
     * StandBinding items.
     */
    private void deliverResults(ResultCallback callback, List list) {
        boolean includeBindings = filterType != null && exhibitorIds.length > 0 && itemClass == StandBinding.class;
        callback.onResult(includeBindings ? appendBindingItems(list) : list);
    }

    public void search(ResultCallback<T> callback, @Nullable String searchText) {
        loadFiltered(callback, null, searchText);
    }

    @Override
    public void renderSections(ListInfo info, Function<T, String> categoryFunc, SectionMode mode) {
        super.renderSections(info, categoryFunc, mode);
        if (filterType == null || bindings == null || itemClass != StandBinding.class) {
            return;
        }
        // Without sections the bindings raise only the total count; otherwise they go into the
        // section keyed by an empty string.
        if (!info.hasSections()) {
            info.itemCount += bindings.size();
        } else {
            info.addToSection("", bindings.size());
        }
    }

    @NonNull
    public QueryOptions<T> createQueryOptions(QueryColumns columns, @Nullable String searchText) {
        // Null columns mean ascending sort on orderKey under the current exhibitor prefix.
        if (columns == null) {
            String column = ListUtils.joinPath(exhibitorPrefix, "orderKey");
            columns = new QueryColumns(new String[]{column}, new Sort[]{Sort.ASCENDING});
        }
        QueryOptions<T> options = new QueryOptions<>();
        options.searchText = searchText;
        options.searchFields = defaultSearchFields();
        options.queryModifier = queryFunction();
        options.sort = columns;
        return options;
    }

    @Override
    public int resultCount() {
        // countMatches must run first, because building its query refreshes exhibitorIds before
        // loadBindings reads them.
        int count = super.countMatches(null, defaultSearchFields(), queryFunction());
        bindings = loadBindings();
        // The count still works before any load, unlike the parent's version, which throws while
        // results are null.
        if (filterType != null && itemClass == StandBinding.class) {
            count += bindings.size();
        }
        return count;
    }

    public void loadFiltered(ResultCallback<T> callback, QueryColumns columns, @Nullable String searchText) {
        QueryOptions<T> options = createQueryOptions(columns, searchText);
        super.loadResults(list -> deliverResults(callback, list), options);
    }

    /**
     * Builds a fresh HashSet on each call, so applySearchTerms joins these fields with OR in no
     * set order.
     */
    public Set<String> defaultSearchFields() {
        Set<String> fields = new HashSet<>();
        fields.add(ListUtils.joinPath(exhibitorPrefix, "lowerCaseSearchString"));
        fields.add(ListUtils.joinPath(exhibitorPrefix, "name"));
        fields.add(ListUtils.joinPath(exhibitorPrefix, "street"));
        fields.add(ListUtils.joinPath(exhibitorPrefix, "postCode"));
        fields.add(ListUtils.joinPath(exhibitorPrefix, "zipArea"));
        fields.add(ListUtils.joinPath(exhibitorPrefix, "city"));
        fields.add(ListUtils.joinPath(exhibitorPrefix, "tags", "realmId"));
        // Stand bindings reach their stand directly; exhibitors reach it through their
        // standBindings.
        if (itemClass == StandBinding.class) {
            fields.add(ListUtils.joinPath("stand", "displayName"));
        } else {
            fields.add(ListUtils.joinPath(exhibitorPrefix, "standBindings", "stand", "displayName"));
        }
        // Each AppConfig flag adds one more searchable path.
        if (AppConfig.getInstance().showSettings) {
            fields.add(ListUtils.joinPath(exhibitorPrefix, "description"));
            fields.add(ListUtils.joinPath(exhibitorPrefix, "descriptionTitle"));
        }
        if (AppConfig.getInstance().showContact) {
            fields.add(ListUtils.joinPath(exhibitorPrefix, "categoryBindings", "category", "name"));
        }
        if (AppConfig.getInstance().allowCompare) {
            fields.add(ListUtils.joinPath(exhibitorPrefix, "products", "name"));
        }
        if (AppConfig.getInstance().allowFiltering) {
            fields.add(ListUtils.joinPath(exhibitorPrefix, "trademarks", "name"));
        }
        if (AppConfig.getInstance().showTips) {
            fields.add(ListUtils.joinPath(exhibitorPrefix, "newsItems", "title"));
        }
        return fields;
    }

    /**
     * Only matters when the prefix is applied, since resolvePath runs only then.
     */
    public void setBindingMode(CategoryType mode) {
        bindingMode = mode;
    }

    public void setFilterType(ListMode type) {
        filterType = type;
    }

    /**
     * True makes exhibitor fields resolve through the item's exhibitor link, as stand bindings
     * need.
     */
    public void setPrefixApplied(boolean applied) {
        prefixApplied = applied;
        if (applied) {
            exhibitorPrefix = "exhibitor";
        } else {
            exhibitorPrefix = null;
        }
    }

}
