/*
 * Supplies EventDetailBuilder objects, each built around this factory's Provider of
 * EventDetailFragment, which is passed without calling get(), so no fragment exists until
 * something asks the provider.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventDetailBuilder_Factory implements Factory<EventDetailBuilder> {
    private final Provider<EventDetailFragment> provider;

    public EventDetailBuilder_Factory(Provider<EventDetailFragment> provider) {
        this.provider = provider;
    }

    public static EventDetailBuilder_Factory create(Provider<EventDetailFragment> provider) {
        return new EventDetailBuilder_Factory(provider);
    }

    public static EventDetailBuilder newInstance(Provider<EventDetailFragment> provider) {
        return new EventDetailBuilder(provider);
    }

    /**
     * Returns a new builder on every call; create() and newInstance() are the static routes to the
     * same objects.
     */
    @Override
    public EventDetailBuilder get() {
        return newInstance(provider);
    }
}
