package app.categories2;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Builds the category list page (CategoryListPresenter) with the settings of CategoryListBuilder.
 */
public class CategoryQueryBuilder extends CategoryListBuilder<CategoryQueryBuilder, CategoryListPresenter> {

    @Inject
    CategoryQueryBuilder(Provider<CategoryListPresenter> provider) {
        super(provider);
    }
}
