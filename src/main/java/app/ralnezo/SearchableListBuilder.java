/*
 * Collects list settings and copies them onto a fresh AbstractSearchableList from the injected
 * provider when build() runs; reset() clears them for the next list.
 */
package app.ralnezo;

import androidx.annotation.NonNull;

import app.customentity.CustomEntity;
import app.list.BaseListFragmentBuilder;
import app.ui.list.QueryColumns;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import org.jetbrains.annotations.NotNull;

public class SearchableListBuilder extends BaseListFragmentBuilder<SearchableListBuilder, AbstractSearchableList> {

	private String[] realmIds;
	private Map<String, String[]> propertyFilters;
	private String[] categories;
	private boolean customFilter;
	private String title;
	private QueryColumns sortOrder;
	private Predicate<CustomEntity> orderBy;
	private Function<CustomEntity, String> valueMapper;

	@Inject
	SearchableListBuilder(final Provider<AbstractSearchableList> fragment) {
		super(fragment);
		resetFields();
	}

	/**
	 * propertyFilters starts as an empty map, so a built list receives no property filters.
	 */
	private void resetFields() {
		realmIds = null;
		propertyFilters = new HashMap<>();
		categories = null;
		this.customFilter = false;
		title = null;
		sortOrder = null;
		orderBy = null;
		valueMapper = null;
	}

	@NonNull
	@Override
	public AbstractSearchableList build() {
		// The base builder creates the fragment and applies its own settings before the
		// search-specific fields are copied on; the title field becomes the list's filter key.
		final AbstractSearchableList list = super.build();
		list.setCategories(categories);
		list.setPropertyFilters(propertyFilters);
		list.setRealmIds(realmIds);
		list.setSortOrder(sortOrder);
		list.setValueMapper(valueMapper);
		list.setOrderBy(orderBy);
		list.setCustomEntityFilter(customFilter);
		list.setFilterKey(title);
		return list;

	}

	@NotNull
	public SearchableListBuilder reset() {
		resetFields();
		// Own fields are cleared before the base builder resets its state.
		return super.reset();
	}

	/**
	 * Nulls are dropped and the remaining ids sorted, e.g. ("b", null, "a") becomes ["a", "b"].
	 */
	public SearchableListBuilder setRealmIds(final String... realmIds) {
		String[] realmIds1 = CoreUtils.removeNullsFromArray(String.class, realmIds);
		Arrays.sort(realmIds1);
		this.realmIds = realmIds1;
		return this;
	}

	public SearchableListBuilder setCategoryId(final String categoryId) {
		// Replaces any earlier category with a one-element array.
		this.categories = new String[] {categoryId};
		return this;
	}

	public SearchableListBuilder setTitle(final String title) {
		withTitle(title);
		return this;
	}

}
