package app.di;

import dagger.internal.Factory;

public final class ConfigSupplier implements Factory<TicketListPage> {
    /**
     * The holder class defers creating the singleton until first use; class initialization makes
     * that thread-safe.
     */
    private static final class InstanceHolder {
        private static final ConfigSupplier INSTANCE = new ConfigSupplier();
    }

    public static ConfigSupplier getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static TicketListPage createConfig() {
        return new TicketListPage();
    }

    @Override
    public TicketListPage get() {
        // The supplier is a shared singleton, but every call returns a new page.
        return createConfig();
    }
}
