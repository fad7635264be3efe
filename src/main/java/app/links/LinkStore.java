package app.links;

import app.data.SourceBindingStore;

/**
 * Stores the NewsLink rows of imported items for one data source.
 */
public final class LinkStore extends SourceBindingStore<NewsLink> {

    private LinkStore() {
        super(NewsLink.class);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends SourceBindingStore.Builder<LinkStore, Builder> {
        private Builder() {
            super(new LinkStore());
        }
    }
}
