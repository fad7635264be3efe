/*
 * Dagger factory for RealmListBuilder: get makes a new builder on each call and passes it the
 * RealmListAdapter provider itself rather than an adapter, so the builder obtains adapters on its
 * own.
 */
package app.list;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RealmListBuilderFactory implements Factory<RealmListBuilder> {
    private final Provider<RealmListAdapter> provider;

    public RealmListBuilderFactory(Provider<RealmListAdapter> provider) {
        this.provider = provider;
    }

    public static RealmListBuilderFactory create(Provider<RealmListAdapter> provider) {
        return new RealmListBuilderFactory(provider);
    }

    public static RealmListBuilder newInstance(Provider<RealmListAdapter> provider) {
        return new RealmListBuilder(provider);
    }

    @Override
    public RealmListBuilder get() {
        return newInstance(provider);
    }
}
