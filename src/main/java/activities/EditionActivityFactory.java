/*
 * Dagger factory for EditionActivity with no dependencies; create hands out a single factory kept
 * in a holder class, and get constructs a new page item each time.
 */
package activities;

public final class EditionActivityFactory implements dagger.internal.Factory<EditionActivity> {
    public static EditionActivityFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static EditionActivity newInstance() {
        return new EditionActivity();
    }

    @Override
    public EditionActivity get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final EditionActivityFactory INSTANCE = new EditionActivityFactory();
    }

}
