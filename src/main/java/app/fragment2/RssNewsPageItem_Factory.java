/*
 * Makes a new RssNewsPageItem with its no-argument constructor on each get(). create() returns one
 * shared factory held in InstanceHolder, created on the first create() call.
 */
package app.fragment2;

import dagger.internal.Factory;

public final class RssNewsPageItem_Factory implements Factory<RssNewsPageItem> {
    @Override
    public RssNewsPageItem get() {
        return newInstance();
    }

    public static RssNewsPageItem_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static RssNewsPageItem newInstance() {
        return new RssNewsPageItem();
    }

    private static final class InstanceHolder {
        private static final RssNewsPageItem_Factory INSTANCE = new RssNewsPageItem_Factory();
    }
}
