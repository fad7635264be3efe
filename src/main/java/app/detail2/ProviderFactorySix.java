package app.detail2;

import dagger.internal.Factory;

/**
 * Holds no state, so create() returns one shared instance, built on first use. Every get() makes a
 * new fragment.
 */
public final class ProviderFactorySix implements Factory<NewsDetailFragment> {
    public static ProviderFactorySix create() {
        return InstanceHolder.INSTANCE;
    }

    public static NewsDetailFragment newInstance() {
        return new NewsDetailFragment();
    }

    @Override
    public NewsDetailFragment get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final ProviderFactorySix INSTANCE = new ProviderFactorySix();
    }
}
