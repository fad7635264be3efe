/*
 * Base fragment for a searchable, sortable list of CustomEntity rows read through a
 * RealmResultList, with binding, badges, clicks and actions delegated to a BaseItemBinder.
 * SearchableListBuilder fills the filter fields through the package-private setters. initialize()
 * creates the result list, and loadData() then passes it QueryOptions that combine search text and
 * search keys, an in-memory comparator, an optional predicate and applyFilters as the query
 * modifier. Subclasses supply the default sort order and the section value mapper.
 */
package app.ralnezo;

import android.view.View;

import androidx.annotation.Nullable;

import app.action.PageManager;
import core.Closeable2;
import app.customentity.CustomEntity;
import app.customentity.CustomEntityRepository;
import app.data.DataEntry;
import app.exhibitor.cells.BaseItemBinder;
import app.list.BaseListFragment;
import loader.DataLoader;
import loader.ListInfo;
import app.realm2.RealmUtils;
import app.realm2.UserContentType;
import app.realmlist.QueryOptions;
import app.realmlist.RealmResultList;
import app.settings.SponsorBannerProvider;
import app.text.StringUtils;
import app.ui.list.QueryColumns;

import app2.R;

import de.elmenex.messeapp.core.AnalyticsTracker.ScreenPath;
import de.elmenex.messeapp.core.list.ListUtils;
import de.elmenex.messeapp.core.tools.CoreUtils;
import de.elmenex.module.android.listengine.recycler.RecyclerListAdapter;
import de.elmenex.module.android.listengine.recycler.ItemActionBuilder;

import io.reactivex.Observable;

import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

@SuppressWarnings({
		"ProtectedField",
		"NumericCastThatLosesPrecision"
})
public abstract class AbstractSearchableList extends BaseListFragment<CustomEntity> {

	// Handles every per-item view concern: binding, layout id, badges, clicks, actions and
	// non-selectable view types.
	private final BaseItemBinder binder;

	// Parallel arrays of field names and Sort directions; null until the builder sets it or
	// loadData fills it once from createSortOrder().
	private QueryColumns sortOrder;

	// Gives each entity its section value in fillListInfo; when null, createValueMapper() is tried
	// there.
	private Function<CustomEntity, String> valueMapper;

	// Applied as the QueryOptions.filter predicate in loadData; null adds no filter.
	private Predicate<CustomEntity> orderBy;

	// Collator strength for sorting; PRIMARY by default, which ignores case and accent
	// differences, so "Éclair" and "eclair" compare as equal.
	protected int sortStrength;

	// Created by initialize() and closed by close(); getCount() may create and discard a temporary
	// one.
	private RealmResultList<CustomEntity, CustomEntityRepository> resultList;

	private String[] categories;

	private Map<String, String[]> propertyFilters;
	private String[] realmIds;

	// When true, only entities whose ids are in the favorite id array are listed, load-more is off
	// and the title shows a count.
	private boolean customEntityFilter;

	protected AbstractSearchableList(final PageManager pageManager, SponsorBannerProvider sponsorProvider, final BaseItemBinder binder) {
		super(pageManager, sponsorProvider);
		this.binder = binder;
		showHeader = false;
		sortStrength = Collator.PRIMARY;
	}

	// For each key, finds DataEntry rows with that key and one of the accepted values, then keeps
	// only entities whose properties include one of those rows by realmId. Successive in() calls
	// on a RealmQuery are ANDed, so with two keys an entity must match both; a key with no
	// matching rows is skipped and adds no restriction.
	private void applyCustomFilters(final RealmQuery<CustomEntity> query) {

		for (final String key : propertyFilters.keySet()) {
			final RealmResults<DataEntry> entryResults = resultList.getRealm().where(DataEntry.class)
			                                                       .equalTo("key", key)
			                                                       .in("value", propertyFilters.get(key))
			                                                       .findAll();
			if (entryResults.isEmpty()) {
				continue;
			}

			final List<String> ids = Observable
					.fromIterable(entryResults)
					.map(DataEntry::getId)
					.toList()
					.blockingGet();

			final String[] idsArray = ids.toArray(new String[ids.size()]);
			final String key1 = "properties";
			final String key2 = "realmId";
			query.in(ListUtils.joinPath(key1, key2), idsArray);
		}
	}

	// Compares two entities by one attribute read through the binder. A null value sorts before
	// any text when ascending and after it when descending, so under ASCENDING a null first value
	// gives -1. Descending order swaps the operands rather than negating the result.
	private int compareByField(final CustomEntity item1, final CustomEntity item2, final String field,
	                           final Sort direction, final Collator collator) {
		final String value1 = binder.findAttribute(item1, field);
		final String value2 = binder.findAttribute(item2, field);
		if (value1 == null) {
			if (value2 == null) {
				return 0;
			}
			return direction != Sort.ASCENDING ? 1 : -1;
		}
		if (value2 == null) {
			return direction == Sort.ASCENDING ? 1 : -1;
		}
		final int result;
		if (direction == Sort.ASCENDING) {
			result = collator.compare(value1, value2);
		} else {
			result = (collator.compare(value2, value1));
		}
		return result;
	}

	private Function<RealmQuery<CustomEntity>, RealmQuery<CustomEntity>> createFilter() {
		return this::applyFilters;
	}

	private Comparator<CustomEntity> createComparator(final QueryColumns sortOrder) {
		final Collator collator = Collator.getInstance(Locale.getDefault());
		collator.setStrength(sortStrength);
		return (item1, item2) -> compareWithSort(sortOrder, collator, item1, item2);
	}

	// Realm field paths matched against the search text: the lowercase search string and every
	// entry value.
	public static Set<String> getSearchKeys() {
		final Set<String> searchKeys = new HashSet<>();
		searchKeys.add("lowerCaseSearchString");
		final String key1 = "entries"; // CustomEntity holds its properties in entries
		final String key2 = "value";
		searchKeys.add(ListUtils.joinPath(key1, key2));

		return searchKeys;
	}

	// More items may be loaded only while neither the favorites filter nor a search text is
	// active.
	public boolean canLoadMore() {
		return !customEntityFilter && StringUtils.isBlank(filterKey);
	}

	// Each condition narrows the query further. In favorites mode with no favorite ids saved, null
	// is returned instead of a query.
	@Nullable
	private RealmQuery applyFilters(final RealmQuery query) throws Exception {
		if (customEntityFilter) {
			String[] favorites = RealmUtils.getFavoriteIdArray(resultList.getAsyncRealm(), UserContentType.CUSTOM_ENTITY);
			if (favorites.length > 0) {
				query.in("realmId", favorites);
			} else {
				return null;
			}
		}
		if (realmIds != null && realmIds.length > 0) {
			query.in("realmId", realmIds);
		}
		if (categories != null && categories.length > 0) {
			// Matches entities linked through any category binding to one of the given category
			// ids.
			query.in(ListUtils.joinPath("categoryBindings", "category", "categoryId"), categories);
		}
		if (propertyFilters != null && propertyFilters.size() > 0) {
			applyCustomFilters(query);
		}
		return query;
	}

	// Supplies the sort order used when the builder gave none.
	protected abstract QueryColumns createSortOrder();

	@Override
	public void bindView(final View convertView, final CustomEntity item) {
		binder.bind(convertView, item);
	}

	@Override
	public int getLayoutId(final Class<? extends CustomEntity> type) {
		return binder.getLayoutId();
	}

	// Walks the sort columns in order and stops at the first one that tells the items apart, so
	// later columns only break ties; with no sort order every pair compares equal.
	private int compareWithSort(final QueryColumns sortOrder, final Collator collator, final CustomEntity item1,
	                            final CustomEntity item2) {
		if (sortOrder == null) {
			return 0;
		}

		int result = 0;
		for (int i = 0; i < sortOrder.names.length && result == 0; i++) {
			result = compareByField(item1, item2, sortOrder.names[i], sortOrder.columns[i], collator);
		}
		return result;
	}

	@Override
	protected String getRegistrationKey() {
		// Category lists get a screen path suffixed with their ids joined by underscores, e.g.
		// categories {"a", "b"} append "a_b".
		if (categories != null && categories.length > 0) {
			return ScreenPath.SPECIAL_FAIR_LIST_CATEGORY.toString() + CoreUtils.joinStrings("_", categories);
		}

		return ScreenPath.SPECIAL_FAIR_LIST.toString();
	}

	@Override
	public int addBadge(final ItemActionBuilder convertView, final CustomEntity item) {
		return binder.addBadge(convertView, item);
	}

	@Override
	public void onItemClick(View itemView, CustomEntity entity) {
		binder.onItemClick(itemView, entity);
	}

	@Override
	public String getDisplayTitle() {
		// Only the favorites list shows a count, and only when it is positive, e.g. "Title (3)";
		// getCount() runs a fresh count query on each call.
		if (!customEntityFilter) {
			return super.getDisplayTitle();
		}

		final long count = getCount();
		if (count > 0) {
			return super.getDisplayTitle() + " (" + count + ")";
		} else {
			return super.getDisplayTitle();
		}
	}

	@Override
	public void onItemAction(final int action, final CustomEntity entity,
	                         final RecyclerListAdapter.ActionCallback viewHolder) {
		binder.onItemAction(action, entity, viewHolder);
	}

	void setCategories(final String[] eventIds) {
		this.categories = eventIds;
	}

	@Override
	protected RealmResultList<? extends RealmObject, ? extends Closeable2> getListStore() {
		return null;
	}

	@Override
	public void loadData(DataLoader.ResultCallback<CustomEntity> callback, @Nullable String filterKey) {
		if (sortOrder == null) {
			sortOrder = createSortOrder();
		}

		QueryOptions<CustomEntity> options = new QueryOptions<>();
		options.comparator = createComparator(sortOrder);
		options.searchText = filterKey;
		options.searchFields = getSearchKeys();
		options.queryModifier = createFilter();
		options.filter = orderBy == null ? null : orderBy::test;

		// resultList is created in initialize(), so init must run before loadData.
		resultList.loadResults(callback, options);
	}

	void setRealmIds(final String[] realmIds) {
		this.realmIds = realmIds;
	}

	@Override
	public void initialize() {
		resultList = new RealmResultList<>(CustomEntity.class);
		resultList.configure(CustomEntityRepository.builder());
	}

	void setCustomEntityFilter(final boolean customFilter) {
		customEntityFilter = customFilter;
	}

	void setOrderBy(final Predicate<CustomEntity> orderBy) {
		this.orderBy = orderBy;
	}

	void setSortOrder(final QueryColumns sortOrder) {
		this.sortOrder = sortOrder;
	}

	void setPropertyFilters(final Map<String, String[]> filters) {
		this.propertyFilters = filters;
	}

	void setValueMapper(final Function<CustomEntity, String> valueMapper) {
		this.valueMapper = valueMapper;
	}

	protected abstract Function<CustomEntity, String> createValueMapper();

	@Override
	public int getEmptyIconRes() {
		if (customEntityFilter) {
			return R.drawable.emptyFavoritesIcon;
		} else {
			return super.getEmptyIconRes();
		}
	}

	@Override
	public void close() {
		resultList.close();
	}

	// Counts entities matching all filters but no search text. If the list is not initialized yet,
	// a temporary result list is created, used, closed and set back to null, so the fragment's own
	// lifecycle is unchanged.
	public int getCount() {
		boolean weInitialized = false;
		if (resultList == null) {
			initialize();
			weInitialized = true;
		}

		int count = resultList.countMatches(null, getSearchKeys(), createFilter());

		if (weInitialized) {
			close();
			resultList = null;
		}

		return count;
	}

	@Override
	public Set<Integer> getNonSelectableViewTypes() {
		return binder.getExcludedIds();
	}

	@Override
	public void fillListInfo(ListInfo info) {

		// The section mapper is created once, lazily; when the subclass also returns null, the
		// list is shown without sections.
		if (valueMapper == null) {
			valueMapper = createValueMapper();
		}
		if (valueMapper == null) {
			resultList.displayUnsectioned(info);
			return;
		}
		resultList.displaySections(info, valueMapper);
	}
}
