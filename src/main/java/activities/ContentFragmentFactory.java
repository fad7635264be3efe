/*
 * Dagger factory for ContentFragment, which needs no dependencies: create returns one shared
 * factory kept in a lazily loaded holder class, and each get constructs a new ContentFragment.
 */
package activities;

public final class ContentFragmentFactory implements dagger.internal.Factory<ContentFragment> {
    public static ContentFragmentFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ContentFragment newInstance() {
        return new ContentFragment();
    }

    @Override
    public ContentFragment get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final ContentFragmentFactory INSTANCE = new ContentFragmentFactory();
    }

}
