/*
 * Dagger factory for TrademarkDetailPageBuilder. It keeps the TrademarkDetailPage provider given
 * at construction and forwards that provider, unresolved, to each new builder.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrademarkDetailPageBuilder_Factory implements Factory<TrademarkDetailPageBuilder> {
    private final Provider<TrademarkDetailPage> provider;

    public TrademarkDetailPageBuilder_Factory(Provider<TrademarkDetailPage> provider) {
        this.provider = provider;
    }

    public static TrademarkDetailPageBuilder_Factory create(Provider<TrademarkDetailPage> provider) {
        return new TrademarkDetailPageBuilder_Factory(provider);
    }

    public static TrademarkDetailPageBuilder newInstance(Provider<TrademarkDetailPage> provider) {
        // The builder gets the provider itself, not a page.
        return new TrademarkDetailPageBuilder(provider);
    }

    @Override
    public TrademarkDetailPageBuilder get() {
        // Every call returns a new builder over the same stored provider.
        return newInstance(provider);
    }
}
