package app.exhibitor.list;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() returns a new builder. All builders share the same controller provider.
 */
public final class ExhibitorListFactory2_Factory implements Factory<ExhibitorListFactory2> {
    private final Provider<ExhibitorListController> provider;

    public ExhibitorListFactory2_Factory(Provider<ExhibitorListController> provider) {
        this.provider = provider;
    }

    public static ExhibitorListFactory2_Factory create(Provider<ExhibitorListController> provider) {
        return new ExhibitorListFactory2_Factory(provider);
    }

    /**
     * Lets callers build a factory directly from a provider.
     */
    public static ExhibitorListFactory2 newInstance(Provider<ExhibitorListController> controllerSupplier) {
        return new ExhibitorListFactory2(controllerSupplier);
    }

    @Override
    public ExhibitorListFactory2 get() {
        return newInstance(this.provider);
    }
}
