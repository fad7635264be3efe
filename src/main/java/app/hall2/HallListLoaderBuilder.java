/*
 * Collects the options for a hall list and applies them to a HallListLoader. The instance comes
 * from the base builder, which is given the injected Provider; build then copies the list type,
 * filters and query into it through the package setters. Defaults are the EXHIBITORS list type, no
 * category or realm filter, and no query.
 */
package app.hall2;

import androidx.annotation.NonNull;

import app.exhibitor.cells.ActionCellBinder;
import app.list.BaseListFragmentBuilder;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Provider;

public class HallListLoaderBuilder extends BaseListFragmentBuilder<HallListLoaderBuilder, HallListLoader> {

    private ActionCellBinder.ActionType listType;
    private String[] categoryIds;
    private String[] realmIds;
    private String query;

    @Inject
    HallListLoaderBuilder(Provider<HallListLoader> instanceProvider) {
        super(instanceProvider);
        // Runs in the constructor, so a builder used with no with-calls still produces the
        // defaults.
        initDefaults();
    }

    private void initDefaults() {
        listType = ActionCellBinder.ActionType.EXHIBITORS;
        categoryIds = null;
        realmIds = null;
        query = null;
    }

    @Override
    protected @NonNull
    String getDefaultTitle() {
        // Title used when none is set, read from a string resource.
        return CoreUtils.getString(R.string.navigationHallList);
    }

    @Override
    @NonNull
    public HallListLoader build() {
        // The base build supplies the instance, and the four options are pushed into it before it
        // is returned.
        HallListLoader instance = super.build();

        instance.setListType(listType);
        instance.setCategoryIds(categoryIds);
        instance.setRealmIds(realmIds);
        instance.setQuery(query);

        return instance;
    }

    public HallListLoaderBuilder withCategoryIds(String... categoryIds) {
        // Nulls are removed and the rest sorted in place; for example ("b", null, "a") becomes
        // ["a", "b"]. Calling with no arguments gives an empty array, which applies no filter.
        String[] result = CoreUtils.removeNullsFromArray(String.class, categoryIds);
        Arrays.sort(result);

        this.categoryIds = result;
        return this;
    }

    public HallListLoaderBuilder withListType(ActionCellBinder.ActionType type) {
        this.listType = type;
        return this;
    }

    public HallListLoaderBuilder withRealmIds(String... realmIds) {
        // Nulls are removed, but unlike category ids these are not sorted.
        this.realmIds = CoreUtils.removeNullsFromArray(String.class, realmIds);
        return this;
    }

    public HallListLoaderBuilder withQuery(String query) {
        this.query = query;
        return this;
    }
}
