/*
 * Supplies EventDetailFragment objects, which take no dependencies: get() calls newInstance() for
 * a new fragment each time, and create() returns the single factory held in InstanceHolder.
 */
package app.detail2;

import dagger.internal.Factory;

public final class EventDetailFragment_Factory implements Factory<EventDetailFragment> {
    public static EventDetailFragment_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static EventDetailFragment newInstance() {
        return new EventDetailFragment();
    }

    @Override
    public EventDetailFragment get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final EventDetailFragment_Factory INSTANCE = new EventDetailFragment_Factory();
    }
}
