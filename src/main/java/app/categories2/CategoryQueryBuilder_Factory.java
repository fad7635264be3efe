/*
 * Dagger factory for CategoryQueryBuilder, the builder of the category list page; it passes the
 * CategoryListPresenter provider on to each builder it makes.
 */
package app.categories2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryQueryBuilder_Factory implements Factory<CategoryQueryBuilder> {
    private final Provider<CategoryListPresenter> provider;

    public CategoryQueryBuilder_Factory(Provider<CategoryListPresenter> provider) {
        this.provider = provider;
    }

    public static CategoryQueryBuilder_Factory create(Provider<CategoryListPresenter> provider) {
        return new CategoryQueryBuilder_Factory(provider);
    }

    public static CategoryQueryBuilder newInstance(Provider<CategoryListPresenter> paramProvider) {
        return new CategoryQueryBuilder(paramProvider);
    }

    @Override
    public CategoryQueryBuilder get() {
        // Hands over the provider rather than a presenter, so presenters are created only when the
        // builder requests them.
        return newInstance(this.provider);
    }
}
