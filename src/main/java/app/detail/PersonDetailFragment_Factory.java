/*
 * Supplies PersonDetailFragment objects, which take no dependencies: get() and createNew() return
 * a new fragment each time, while getInstance() returns the one shared factory.
 */
package app.detail;

import dagger.internal.Factory;

public final class PersonDetailFragment_Factory implements Factory<PersonDetailFragment> {

    public static PersonDetailFragment_Factory getInstance() { return PersonDetailFragment_Factory.SingletonHolder.INSTANCE; }

    public static PersonDetailFragment createNew() { return new PersonDetailFragment(); }

    @Override
    public PersonDetailFragment get() {
        return createNew();
    }

    /**
     * Initialised on the first getInstance() call, so the factory instance is created exactly
     * once.
     */
    private static final class SingletonHolder {
        private static final PersonDetailFragment_Factory INSTANCE = new PersonDetailFragment_Factory();
    }
}
