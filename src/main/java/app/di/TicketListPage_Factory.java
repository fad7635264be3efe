/*
 * Dagger factory for TicketListPage. getInstance returns the one lazily held factory, and get
 * calls createConfig, which makes a new TicketListPage each time.
 */
package app.di;

import dagger.internal.Factory;

public final class TicketListPage_Factory implements Factory<TicketListPage> {
    private static final class InstanceHolder {
        private static final TicketListPage_Factory INSTANCE = new TicketListPage_Factory();
    }

    public static TicketListPage_Factory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static TicketListPage createConfig() {
        return new TicketListPage();
    }

    @Override
    public TicketListPage get() {
        return createConfig();
    }
}
