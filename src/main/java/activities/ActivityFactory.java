package activities;

public final class ActivityFactory implements dagger.internal.Factory<SimpleListActivity> {
    /**
     * Always returns the one shared factory, but get() still creates a new instance on every call.
     */
    public static ActivityFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SimpleListActivity newInstance() {
        return new SimpleListActivity();
    }

    @Override
    public SimpleListActivity get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final ActivityFactory INSTANCE = new ActivityFactory();
    }

}
