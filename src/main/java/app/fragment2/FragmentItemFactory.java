/*
 * Dagger factory for FragmentItem. get() and newInstance() build a new item on every call, while
 * create() returns one shared factory that the nested holder class creates lazily.
 */
package app.fragment2;

import dagger.internal.Factory;

public final class FragmentItemFactory implements Factory<FragmentItem> {
    @Override
    public FragmentItem get() {
        return newInstance();
    }

    public static FragmentItemFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static FragmentItem newInstance() {
        return new FragmentItem();
    }

    private static final class InstanceHolder {
        private static final FragmentItemFactory INSTANCE = new FragmentItemFactory();
    }
}
