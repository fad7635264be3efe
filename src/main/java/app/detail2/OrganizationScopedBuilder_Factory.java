/*
 * Supplies OrganizationScopedBuilder objects: the factory holds a Provider of
 * ExhibitorDetailPageItem and passes that provider, not an item, to each builder's constructor, so
 * building one creates no exhibitor detail item.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrganizationScopedBuilder_Factory implements Factory<OrganizationScopedBuilder> {
    private final Provider<ExhibitorDetailPageItem> provider;

    public OrganizationScopedBuilder_Factory(Provider<ExhibitorDetailPageItem> provider) {
        this.provider = provider;
    }

    public static OrganizationScopedBuilder_Factory create(Provider<ExhibitorDetailPageItem> provider) {
        return new OrganizationScopedBuilder_Factory(provider);
    }

    public static OrganizationScopedBuilder newInstance(Provider<ExhibitorDetailPageItem> provider) {
        return new OrganizationScopedBuilder(provider);
    }

    /**
     * Each call makes a new builder; all builders from one factory share the same provider.
     */
    @Override
    public OrganizationScopedBuilder get() {
        return newInstance(provider);
    }
}
