/*
 * Dagger factory for FragmentItemWrapper, which passes the stored FragmentItem provider to a new
 * wrapper on every get(). Unlike FragmentItemFactory, create() returns a new factory on each call,
 * since each factory carries its own provider.
 */
package app.fragment2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FragmentItemWrapperFactory implements Factory<FragmentItemWrapper> {
    private final Provider<FragmentItem> fragmentItemProvider;

    public FragmentItemWrapperFactory(Provider<FragmentItem> fragmentItemProvider) {
        this.fragmentItemProvider = fragmentItemProvider;
    }

    @Override
    public FragmentItemWrapper get() {
        return newInstance(fragmentItemProvider);
    }

    public static FragmentItemWrapperFactory create(
            Provider<FragmentItem> fragmentItemProvider) {
        return new FragmentItemWrapperFactory(fragmentItemProvider);
    }

    public static FragmentItemWrapper newInstance(
            Provider<FragmentItem> fragmentItemProvider) {
        return new FragmentItemWrapper(fragmentItemProvider);
    }
}
