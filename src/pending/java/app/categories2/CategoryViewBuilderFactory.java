/*
 * Dagger factory that passes the CategoryView provider itself, not a view, to each new
 * CategoryViewBuilder. When views are created is left to the builder. Every get() returns a new
 * builder.
 */
package app.categories2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryViewBuilderFactory implements Factory<CategoryViewBuilder> {
    private final Provider<CategoryView> provider;

    public CategoryViewBuilderFactory(Provider<CategoryView> provider) {
        this.provider = provider;
    }

    public static CategoryViewBuilderFactory create(Provider<CategoryView> provider) {
        return new CategoryViewBuilderFactory(provider);
    }

    public static CategoryViewBuilder newInstance(Provider<CategoryView> paramProvider) {
        return new CategoryViewBuilder(paramProvider);
    }

    @Override
    public CategoryViewBuilder get() {
        return newInstance(this.provider);
    }
}
