/*
 * Supplies PersonEventBuilder objects, each handed the factory's Provider of PersonDetailPageItem
 * without calling get() on it, so constructing a builder creates no PersonDetailPageItem.
 */
package app.detail2;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonEventBuilder_Factory implements Factory<PersonEventBuilder> {
    private final Provider<PersonDetailPageItem> provider;

    public PersonEventBuilder_Factory(Provider<PersonDetailPageItem> provider) {
        this.provider = provider;
    }

    public static PersonEventBuilder_Factory create(Provider<PersonDetailPageItem> provider) {
        return new PersonEventBuilder_Factory(provider);
    }

    public static PersonEventBuilder newInstance(Provider<PersonDetailPageItem> provider) {
        return new PersonEventBuilder(provider);
    }

    /**
     * A new builder per call, all sharing the provider set in the constructor.
     */
    @Override
    public PersonEventBuilder get() {
        return newInstance(provider);
    }
}
