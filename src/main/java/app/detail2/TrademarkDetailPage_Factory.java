/*
 * Dagger factory for TrademarkDetailPage with no dependencies. create returns the one shared
 * factory, and get constructs a new page each time.
 */
package app.detail2;

import dagger.internal.Factory;

public final class TrademarkDetailPage_Factory implements Factory<TrademarkDetailPage> {
    public static TrademarkDetailPage_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static TrademarkDetailPage newInstance() {
        return new TrademarkDetailPage();
    }

    @Override
    public TrademarkDetailPage get() {
        return newInstance();
    }

    /**
     * Lazy holder: the shared factory exists only after create is first called.
     */
    private static final class InstanceHolder {
        private static final TrademarkDetailPage_Factory INSTANCE = new TrademarkDetailPage_Factory();
    }
}
