/*
 * Dagger factory for ContentFragmentHost: it keeps the ContentFragment provider it was given and
 * wraps it in a new host on every get, so each host built here shares that one provider.
 */
package activities;

import javax.inject.Provider;

public final class ContentFragmentHostFactory implements dagger.internal.Factory<ContentFragmentHost> {
    private final Provider<ContentFragment> provider;

    public ContentFragmentHostFactory(Provider<ContentFragment> provider) {
        this.provider = provider;
    }

    public static ContentFragmentHostFactory create(Provider<ContentFragment> provider) {
        return new ContentFragmentHostFactory(provider);
    }

    public static ContentFragmentHost newInstance(Provider<ContentFragment> provider) {
        return new ContentFragmentHost(provider);
    }

    @Override
    public ContentFragmentHost get() {
        return newInstance(provider);
    }

}
