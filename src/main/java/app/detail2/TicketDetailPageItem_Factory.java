/*
 * Dagger factory for TicketDetailPageItem without dependencies. One shared factory instance comes
 * from create, while get builds a new item on every call.
 */
package app.detail2;

import dagger.internal.Factory;

public final class TicketDetailPageItem_Factory implements Factory<TicketDetailPageItem> {
    public static TicketDetailPageItem_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static TicketDetailPageItem newInstance() {
        return new TicketDetailPageItem();
    }

    @Override
    public TicketDetailPageItem get() {
        return newInstance();
    }

    /**
     * The JVM creates the shared instance lazily, on the holder's first use.
     */
    private static final class InstanceHolder {
        private static final TicketDetailPageItem_Factory INSTANCE = new TicketDetailPageItem_Factory();
    }
}
