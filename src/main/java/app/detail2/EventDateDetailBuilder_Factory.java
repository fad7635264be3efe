/*
 * Supplies EventDateDetailBuilder objects: each new builder receives the factory's Provider of
 * EventDateDetailPage itself, not a page taken from it, so building the builder creates no page.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventDateDetailBuilder_Factory implements Factory<EventDateDetailBuilder> {
    /**
     * Set once in the constructor and shared by every builder this factory makes.
     */
    private final Provider<EventDateDetailPage> provider;

    public EventDateDetailBuilder_Factory(Provider<EventDateDetailPage> provider) {
        this.provider = provider;
    }

    public static EventDateDetailBuilder_Factory create(Provider<EventDateDetailPage> provider) {
        return new EventDateDetailBuilder_Factory(provider);
    }

    public static EventDateDetailBuilder newInstance(Provider<EventDateDetailPage> provider) {
        return new EventDateDetailBuilder(provider);
    }

    @Override
    public EventDateDetailBuilder get() {
        return newInstance(provider);
    }
}
