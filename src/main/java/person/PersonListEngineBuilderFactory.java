/*
 * Creates PersonListEngineBuilder instances for Dagger from a PersonListEngine provider. Every
 * get() call returns a new builder, so the person and function ids set on one builder never leak
 * into another.
 */
package person;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PersonListEngineBuilderFactory implements Factory<PersonListEngineBuilder> {
    private final Provider<PersonListEngine> provider;

    public PersonListEngineBuilderFactory(Provider<PersonListEngine> provider) {
        this.provider = provider;
    }

    public static PersonListEngineBuilderFactory create(Provider<PersonListEngine> provider) {
        return new PersonListEngineBuilderFactory(provider);
    }

    public static PersonListEngineBuilder newInstance(Provider<PersonListEngine> provider) {
        return new PersonListEngineBuilder(provider);
    }

    @Override
    public PersonListEngineBuilder get() {
        return newInstance(this.provider);
    }
}
