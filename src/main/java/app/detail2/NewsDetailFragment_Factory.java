/*
 * Supplies NewsDetailFragment objects, which need no dependencies: each get() yields a new
 * fragment through newInstance(), and create() returns the one factory kept in InstanceHolder.
 */
package app.detail2;

import dagger.internal.Factory;

public final class NewsDetailFragment_Factory implements Factory<NewsDetailFragment> {
    public static NewsDetailFragment_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static NewsDetailFragment newInstance() {
        return new NewsDetailFragment();
    }

    @Override
    public NewsDetailFragment get() {
        return newInstance();
    }

    /**
     * Built on the first use of the holder.
     */
    private static final class InstanceHolder {
        private static final NewsDetailFragment_Factory INSTANCE = new NewsDetailFragment_Factory();
    }
}
