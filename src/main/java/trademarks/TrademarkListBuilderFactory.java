package trademarks;

import javax.inject.Provider;

public final class TrademarkListBuilderFactory implements dagger.internal.Factory<TrademarkListBuilder> {
    private final Provider<TrademarkListPresenter> provider;

    public TrademarkListBuilderFactory(Provider<TrademarkListPresenter> provider) {
        this.provider = provider;
    }

    /**
     * Each call creates a new factory around the given provider.
     */
    public static TrademarkListBuilderFactory create(Provider<TrademarkListPresenter> provider) {
        return new TrademarkListBuilderFactory(provider);
    }

    public static TrademarkListBuilder newInstance(Provider<TrademarkListPresenter> provider) {
        return new TrademarkListBuilder(provider);
    }

    @Override
    public TrademarkListBuilder get() {
        // Returns a new builder on every call, so filters never carry over between get() calls.
        return newInstance(provider);
    }

}
