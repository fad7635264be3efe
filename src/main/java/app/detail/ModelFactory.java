package app.detail;

import dagger.internal.Factory;

/**
 * Stateless factory: both the shared instance and get() return a new NewsItemPageItem on every
 * call.
 */
public final class ModelFactory implements Factory<NewsItemPageItem> {

    public static ModelFactory getInstance() { return ModelFactory.SingletonHolder.INSTANCE; }

    public static NewsItemPageItem createNew() { return new NewsItemPageItem(); }

    @Override
    public NewsItemPageItem get() {
        return createNew();
    }

    private static final class SingletonHolder {
        private static final ModelFactory INSTANCE = new ModelFactory();
    }
}
