/*
 * Dagger factory for CategoryItemListBuilder; it keeps the CategoryItemListPage provider and
 * passes it on, unresolved, to each builder it makes.
 */
package app.categories2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryItemListBuilder_Factory implements Factory<CategoryItemListBuilder> {
    private final Provider<CategoryItemListPage> provider;

    public CategoryItemListBuilder_Factory(Provider<CategoryItemListPage> provider) {
        this.provider = provider;
    }

    public static CategoryItemListBuilder_Factory create(Provider<CategoryItemListPage> provider) {
        return new CategoryItemListBuilder_Factory(provider);
    }

    public static CategoryItemListBuilder newInstance(Provider<CategoryItemListPage> paramProvider) {
        return new CategoryItemListBuilder(paramProvider);
    }

    @Override
    public CategoryItemListBuilder get() {
        // The provider goes to the builder as it is, so pages are created from it only when the
        // builder asks for one, not here.
        return newInstance(this.provider);
    }
}
