/*
 * Supplies ExhibitorDetailPageItem objects without dependencies: every get() returns a newly
 * constructed item, and create() always hands out the same factory from InstanceHolder.
 */
package app.detail2;

import dagger.internal.Factory;

public final class ExhibitorDetailPageItem_Factory implements Factory<ExhibitorDetailPageItem> {
    public static ExhibitorDetailPageItem_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ExhibitorDetailPageItem newInstance() {
        return new ExhibitorDetailPageItem();
    }

    @Override
    public ExhibitorDetailPageItem get() {
        return newInstance();
    }

    /**
     * Initialised once, when create() first loads the holder.
     */
    private static final class InstanceHolder {
        private static final ExhibitorDetailPageItem_Factory INSTANCE = new ExhibitorDetailPageItem_Factory();
    }
}
