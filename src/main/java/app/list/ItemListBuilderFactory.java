/*
 * Dagger factory for ItemListBuilder: get makes a new builder on each call and passes on the
 * GlobalSearchListScreen provider so the builder can obtain screens itself. create wraps a
 * provider in a factory, while newInstance builds a builder directly from one.
 */
package app.list;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ItemListBuilderFactory implements Factory<ItemListBuilder> {
    private final Provider<GlobalSearchListScreen> presenterProvider;

    public ItemListBuilderFactory(Provider<GlobalSearchListScreen> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static ItemListBuilderFactory create(Provider<GlobalSearchListScreen> presenterProvider) {
        return new ItemListBuilderFactory(presenterProvider);
    }

    public static ItemListBuilder newInstance(Provider<GlobalSearchListScreen> presenterProvider) {
        return new ItemListBuilder(presenterProvider);
    }

    @Override
    public ItemListBuilder get() {
        return newInstance(presenterProvider);
    }
}
