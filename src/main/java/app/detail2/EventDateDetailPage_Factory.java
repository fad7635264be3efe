/*
 * Supplies EventDateDetailPage objects that need no dependencies: create() always returns the one
 * factory in InstanceHolder, and get() makes a new page on each call.
 */
package app.detail2;

import dagger.internal.Factory;

public final class EventDateDetailPage_Factory implements Factory<EventDateDetailPage> {
    public static EventDateDetailPage_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static EventDateDetailPage newInstance() {
        return new EventDateDetailPage();
    }

    @Override
    public EventDateDetailPage get() {
        return newInstance();
    }

    /**
     * Created when create() first uses the holder.
     */
    private static final class InstanceHolder {
        private static final EventDateDetailPage_Factory INSTANCE = new EventDateDetailPage_Factory();
    }
}
