/*
 * Creates PersonListBuilder instances for Dagger from a PersonListScreen provider. Every get()
 * call builds a new builder, so no filter map is shared between callers.
 */
package person;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PersonListBuilderFactory implements Factory<PersonListBuilder> {
    private final Provider<PersonListScreen> provider;

    public PersonListBuilderFactory(Provider<PersonListScreen> provider) {
        this.provider = provider;
    }

    public static PersonListBuilderFactory create(Provider<PersonListScreen> provider) {
        return new PersonListBuilderFactory(provider);
    }

    public static PersonListBuilder newInstance(Provider<PersonListScreen> provider) {
        return new PersonListBuilder(provider);
    }

    @Override
    public PersonListBuilder get() {
        return newInstance(this.provider);
    }
}
