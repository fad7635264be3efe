/*
 * Dagger factory that builds SimpleListActivity, which takes no dependencies; each get() makes a
 * new activity object.
 */
package activities;

public final class SimpleListActivity_Factory implements dagger.internal.Factory<SimpleListActivity> {
    public static SimpleListActivity_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SimpleListActivity newInstance() {
        return new SimpleListActivity();
    }

    @Override
    public SimpleListActivity get() {
        return newInstance();
    }

    /**
     * Loaded on the first create() call, so the single shared factory is built lazily and only
     * once.
     */
    private static final class InstanceHolder {
        private static final SimpleListActivity_Factory INSTANCE = new SimpleListActivity_Factory();
    }

}
