/*
 * Dagger factory for PersonBuilder that keeps the fragment provider and creates a new builder on
 * each get call, so each builder starts without a person id. The static helpers wrap the
 * constructors.
 */
package app.detail;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersonBuilderFactory implements Factory<PersonBuilder> {
    private final Provider<PersonDetailFragment> provider;

    public PersonBuilderFactory(final Provider<PersonDetailFragment> profiler) {
        provider = profiler;
    }

    public static PersonBuilderFactory create(final Provider<PersonDetailFragment> profiler) {
        return new PersonBuilderFactory(profiler);
    }

    public static PersonBuilder createInstance(final Provider<PersonDetailFragment> pageProvider) {
        return new PersonBuilder(pageProvider);
    }

    @Override
    public PersonBuilder get() {
        return createInstance(provider);
    }
}
