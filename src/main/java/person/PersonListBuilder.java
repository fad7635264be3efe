/*
 * Collects the options for one PersonListScreen (a favorites-only flag, a search term and id
 * filters keyed by FilterKey) and hands them to the screen in build(). Each with* call returns the
 * builder so calls can be chained. Both the constructor and reset() run resetFields, so a new or
 * reset builder starts with no filters, favoritesOnly false and no search term.
 */
package person;

import androidx.annotation.NonNull;

import app.list.BaseListFragmentBuilder;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import org.jetbrains.annotations.NotNull;

/**
 * PageBuilder for PersonListScreen
 */
public class PersonListBuilder extends BaseListFragmentBuilder<PersonListBuilder, PersonListScreen> {

    /**
     * Becomes the screen's personMode, which limits the list to bookmarked persons.
     */
    private boolean favoritesOnly;
    /**
     * build() hands this map itself to the screen. reset() must therefore reset it before the
     * builder is reused, or later with* calls would change filters an earlier screen already
     * holds.
     */
    private Map<FilterKey, String[]> filters;
    /**
     * Handed to the screen's setFilterKey in build(); the builder itself never queries with it.
     */
    private String searchTerm;

    @Inject
    PersonListBuilder(Provider<PersonListScreen> p) {
        super(p);
        resetFields();
    }

    /**
     * Called from the constructor and from reset(), so each use of the builder starts with a new,
     * empty filter map.
     */
    private void resetFields() {
        filters = new HashMap<>();
        favoritesOnly = false;
        searchTerm = null;
    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.person_list_title);
    }

    @Override
    @NonNull
    public PersonListScreen build() {
        PersonListScreen screen = super.build();
        screen.setFilters(filters);
        screen.setPersonMode(favoritesOnly);
        screen.setFilterKey(searchTerm);

        return screen;
    }

    public PersonListBuilder withFavoritesOnly() {
        favoritesOnly = true;
        return this;
    }

    @NotNull
    public PersonListBuilder reset() {
        resetFields();
        // The fields are cleared before super.reset() runs, and its result is returned for
        // chaining.
        return super.reset();
    }

    public PersonListBuilder withEventDateIds(String... ids) {
        // After nulls are removed, the key is set only when a non-empty array remains. Otherwise
        // any array stored by an earlier call stays in place. A later call that has ids replaces
        // the earlier array instead of adding to it.
        ids = CoreUtils.removeNullsFromArray(String.class, ids);

        if (ids != null && ids.length > 0) {
            filters.put(FilterKey.EVENT_DATE_IDS, ids);
        }
        return this;
    }

    public PersonListBuilder withExhibitorIds(String... ids) {
        // Same rule as withEventDateIds, stored under EXHIBITOR_IDS.
        ids = CoreUtils.removeNullsFromArray(String.class, ids);

        if (ids != null && ids.length > 0) {
            filters.put(FilterKey.EXHIBITOR_IDS, ids);
        }
        return this;
    }

    public PersonListBuilder withSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
        return this;
    }

    public PersonListBuilder withNewsItemIds(String... ids) {
        // Same rule as withEventDateIds, stored under NEWS_ITEM_IDS.
        ids = CoreUtils.removeNullsFromArray(String.class, ids);

        if (ids != null && ids.length > 0) {
            filters.put(FilterKey.NEWS_ITEM_IDS, ids);
        }
        return this;
    }

    public PersonListBuilder withPersonFunctionIds(String... ids) {
        // Same rule as withEventDateIds; the screen matches these ids against
        // personBindings.personFunction.
        ids = CoreUtils.removeNullsFromArray(String.class, ids);

        if (ids != null && ids.length > 0) {
            filters.put(FilterKey.PERSON_FUNCTION_IDS, ids);
        }
        return this;
    }

    public PersonListBuilder withPersonIds(String... ids) {
        // Same rule as withEventDateIds; the screen matches these ids against each person's own
        // realmId.
        ids = CoreUtils.removeNullsFromArray(String.class, ids);

        if (ids != null && ids.length > 0) {
            filters.put(FilterKey.PERSON_IDS, ids);
        }
        return this;
    }
}
