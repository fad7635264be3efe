/*
 * Dagger factory for IdListBuilder: get makes a fresh builder on each call and hands it the
 * StandListFragment provider itself, not a fragment, so the builder obtains fragments on its own.
 */
package app.list;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IdListBuilderFactory implements Factory<IdListBuilder> {
    private final Provider<StandListFragment> provider;

    public IdListBuilderFactory(Provider<StandListFragment> provider) {
        this.provider = provider;
    }

    public static IdListBuilderFactory create(Provider<StandListFragment> provider) {
        return new IdListBuilderFactory(provider);
    }

    public static IdListBuilder newInstance(Provider<StandListFragment> provider) {
        return new IdListBuilder(provider);
    }

    @Override
    public IdListBuilder get() {
        return newInstance(provider);
    }
}
