/*
 * Dagger factory for StartPageItem that holds no state. create always returns the single lazily
 * built factory, and get makes a new item each time.
 */
package app.detail2;

import dagger.internal.Factory;

public final class StartPageItem_Factory implements Factory<StartPageItem> {
    public static StartPageItem_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static StartPageItem newInstance() {
        return new StartPageItem();
    }

    @Override
    public StartPageItem get() {
        return newInstance();
    }

    /**
     * The holder class loads only when create first runs.
     */
    private static final class InstanceHolder {
        private static final StartPageItem_Factory INSTANCE = new StartPageItem_Factory();
    }
}
