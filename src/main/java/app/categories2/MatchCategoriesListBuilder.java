/*
 * Extends the category list builder with selection settings, which build applies to the page after
 * the base builder has created it.
 */
package app.categories2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.badge.CategoryType;
import categories.CategoryPageItem;

import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds the list of match interest categories, optionally as a selection with a preselection.
 */
public class MatchCategoriesListBuilder extends CategoryListBuilder<MatchCategoriesListBuilder, CategoryPageItem> {

    private SelectionMode selectionMode = SelectionMode.DEFAULT;
    private Set<String> selectedCategoryIds;

    @Inject
    public MatchCategoriesListBuilder(Provider<CategoryPageItem> provider) {
        super(provider);
        // This is set after super, so it overrides any value the base constructor gave
        // categoryType.
        categoryType = CategoryType.MATCH;
    }

    public MatchCategoriesListBuilder selectionMode(SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    /**
     * The preselected category ids; null selects none.
     */
    public MatchCategoriesListBuilder selectedCategoryIds(@Nullable Set<String> ids) {
        this.selectedCategoryIds = ids;
        return this;
    }

    @NonNull
    @Override
    public CategoryPageItem build() {
        CategoryPageItem page = super.build();
        // Both settings are applied on every build, so a page built without calling the setters
        // gets SelectionMode.DEFAULT and a null preselection.
        page.setSelectionMode(selectionMode);
        page.setSelectedCategoryIds(selectedCategoryIds);
        return page;
    }
}
