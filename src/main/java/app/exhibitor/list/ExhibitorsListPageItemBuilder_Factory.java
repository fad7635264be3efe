/*
 * Supplies ExhibitorsListPageItemBuilder objects: each get() makes a new builder and hands it the
 * controller provider itself, not a controller, so no ExhibitorListController is created here. The
 * builder decides when to ask for one, and every builder from one factory shares that provider.
 */
package app.exhibitor.list;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExhibitorsListPageItemBuilder_Factory implements Factory<ExhibitorsListPageItemBuilder> {
    private final Provider<ExhibitorListController> provider;

    public ExhibitorsListPageItemBuilder_Factory(Provider<ExhibitorListController> provider) {
        this.provider = provider;
    }

    public static ExhibitorsListPageItemBuilder_Factory create(Provider<ExhibitorListController> provider) {
        return new ExhibitorsListPageItemBuilder_Factory(provider);
    }

    public static ExhibitorsListPageItemBuilder newInstance(Provider<ExhibitorListController> controllerSupplier) {
        return new ExhibitorsListPageItemBuilder(controllerSupplier);
    }

    @Override
    public ExhibitorsListPageItemBuilder get() {
        return newInstance(this.provider);
    }
}
