/*
 * Supplies NewsItemPageItem objects, which need no dependencies: every get() builds a new one, and
 * getInstance() returns one shared factory.
 */
package app.detail;

import dagger.internal.Factory;

public final class NewsItemPageItem_Factory implements Factory<NewsItemPageItem> {

    public static NewsItemPageItem_Factory getInstance() { return NewsItemPageItem_Factory.SingletonHolder.INSTANCE; }

    public static NewsItemPageItem createNew() { return new NewsItemPageItem(); }

    @Override
    public NewsItemPageItem get() {
        return createNew();
    }

    /**
     * The holder class is initialised on first use, so the shared factory is created once, with no
     * locking.
     */
    private static final class SingletonHolder {
        private static final NewsItemPageItem_Factory INSTANCE = new NewsItemPageItem_Factory();
    }
}
