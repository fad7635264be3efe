package app.detail;

import dagger.internal.Factory;

/**
 * get() never caches. Every call returns a new PersonDetailFragment, while the factory itself is a
 * lazily created singleton.
 */
public final class PersonFactory implements Factory<PersonDetailFragment> {

    public static PersonFactory getInstance() { return PersonFactory.SingletonHolder.INSTANCE; }

    public static PersonDetailFragment createNew() { return new PersonDetailFragment(); }

    @Override
    public PersonDetailFragment get() {
        return createNew();
    }

    private static final class SingletonHolder {
        private static final PersonFactory INSTANCE = new PersonFactory();
    }
}
