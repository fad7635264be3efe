/*
 * Supplies PersonDetailPageItem objects with no dependencies: create() returns the single factory
 * from InstanceHolder, and get() builds a new item on each call through newInstance().
 */
package app.detail2;

import dagger.internal.Factory;

public final class PersonDetailPageItem_Factory implements Factory<PersonDetailPageItem> {
    public static PersonDetailPageItem_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static PersonDetailPageItem newInstance() {
        return new PersonDetailPageItem();
    }

    @Override
    public PersonDetailPageItem get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final PersonDetailPageItem_Factory INSTANCE = new PersonDetailPageItem_Factory();
    }
}
