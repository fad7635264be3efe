/*
 * Fluent builder that collects category-list options and copies them into a presenter. B is the
 * concrete builder type, so each setter returns the subclass for chaining. build first obtains the
 * presenter from the base builder, then checks two preconditions, then calls one presenter setter
 * per field. Several builder fields feed presenter settings with different names, so the mapping
 * in build is the place to read what each option does.
 */
package app.categories2;

import androidx.annotation.NonNull;

import app.badge.CategoryType;
import app.list.BaseListFragmentBuilder;

import app2.R;

import de.elmenex.messeapp.core.tools.CoreUtils;

import javax.inject.Provider;

public abstract class CategoryListBuilder<B extends CategoryListBuilder<B, P>, P extends CategoryListPresenter>   extends BaseListFragmentBuilder<B, P> {
    protected CategoryType categoryType;
    private String[] rootCategoryIds;
    private String[] categoryIds;
    private String searchQuery;
    private String categorizedItemId;
    private boolean sortDescending;
    private boolean rootOnly;
    private String[] hallIds;


    protected CategoryListBuilder(Provider<P> provider) {
        super(provider);
    }


    @Override
    @NonNull
    protected String getDefaultTitle() {
        return CoreUtils.getString(R.string.categories_title);
    }

    @NonNull
    public P build() {
        // The presenter already exists when validation runs; a failed check throws and the
        // presenter is simply discarded.
        P presenter = super.build();

        // A type is optional only with setRootOnly(), which turns on favorites mode, where the
        // query ignores the type.
        if (categoryType == null && !rootOnly) {
            throw new IllegalArgumentException("category type must be set");
        }
        // Root-category filtering is only accepted together with an item id, e.g.
        // setRootCategoryIds("a").setCategorizedItemId("x").
        if (rootCategoryIds != null && categorizedItemId == null) {
            throw new IllegalArgumentException("categorizedItemId must be set when using root categories");
        }


        // Field names differ from the presenter settings: rootOnly turns on favorites mode,
        // searchQuery becomes the parent category id, rootCategoryIds the root id set, and
        // sortDescending the include-root flag.
        presenter.setFavoritesMode(rootOnly);
        presenter.setCategoryType(categoryType);
        presenter.setParentCategoryId(searchQuery);
        presenter.setCategoryIdSet(rootCategoryIds);
        presenter.setCategoryIds(categoryIds);
        presenter.setIncludeRoot(sortDescending);
        presenter.setItemId(categorizedItemId);
        presenter.setHallIds(hallIds);

        return presenter;
    }

    public B setRootOnly() {
        this.rootOnly = true;
        // Unchecked cast; it is correct only if a subclass declares itself as B.
        return (B) this;
    }

    public B setSortDescending(boolean descending) {
        this.sortDescending = descending;
        return (B) this;
    }

    public B setCategorizedItemId(String id) {
        this.categorizedItemId = id;
        return (B) this;
    }

    public B setCategoryIds(String... ids) {
        // Null entries are dropped, so setCategoryIds("a", null) stores {"a"}. setRootCategoryIds
        // and setHallIds do the same.
        this.categoryIds = CoreUtils.removeNullsFromArray(String.class, ids);
        return (B) this;
    }

    public B setCategoryType(CategoryType type) {
        this.categoryType = type;
        return (B) this;
    }

    /**
     * Only show categories of the selected type, having the selected parent category.
     */
    public B setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        return (B) this;
    }

    public B setRootCategoryIds(String... ids) {
        this.rootCategoryIds = CoreUtils.removeNullsFromArray(String.class, ids);
        return (B) this;
    }

    /**
     * The category whose children are listed; the same as setSearchQuery.
     */
    public B setCategoryId(String parentCategoryId) {
        return setSearchQuery(parentCategoryId);
    }

    /**
     * Lists the parent category itself too; the same as setSortDescending.
     */
    public B setIncludeRoot(boolean includeRoot) {
        return setSortDescending(includeRoot);
    }

    /**
     * Only exhibitor categories with stands in these halls; an empty array filters nothing.
     */
    public B setHallIds(String... ids) {
        this.hallIds = CoreUtils.removeNullsFromArray(String.class, ids);
        return (B) this;
    }

}
