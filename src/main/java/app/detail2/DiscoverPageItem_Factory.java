/*
 * Supplies DiscoverPageItem objects with no dependencies: create() returns the one factory held in
 * InstanceHolder, and every get() builds a new item.
 */
package app.detail2;

import dagger.internal.Factory;

public final class DiscoverPageItem_Factory implements Factory<DiscoverPageItem> {
    public static DiscoverPageItem_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static DiscoverPageItem newInstance() {
        return new DiscoverPageItem();
    }

    @Override
    public DiscoverPageItem get() {
        return newInstance();
    }

    /**
     * Initialised the first time create() touches the holder.
     */
    private static final class InstanceHolder {
        private static final DiscoverPageItem_Factory INSTANCE = new DiscoverPageItem_Factory();
    }
}
