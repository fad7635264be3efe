package app.detail2;

import dagger.internal.Factory;

/**
 * Holds no state, so create() returns one shared instance, built on first use. Every get() makes a
 * new page.
 */
public final class ProviderFactorySixteen implements Factory<TrademarkDetailPage> {
    public static ProviderFactorySixteen create() {
        return InstanceHolder.INSTANCE;
    }

    public static TrademarkDetailPage newInstance() {
        return new TrademarkDetailPage();
    }

    @Override
    public TrademarkDetailPage get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final ProviderFactorySixteen INSTANCE = new ProviderFactorySixteen();
    }
}
