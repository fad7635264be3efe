package app.tags;

import app.data.SourceBindingStore;
import tags.Tag;

/**
 * Stores the Tag rows of imported items for one data source. A tag's realmId is its name, so
 * every item with the same tag shares one row and the name stays searchable.
 */
public final class TagStore extends SourceBindingStore<Tag> {

    private TagStore() {
        super(Tag.class);
    }

    @Override
    protected String createId(Tag binding) {
        return binding.getBindingKey();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder extends SourceBindingStore.Builder<TagStore, Builder> {
        private Builder() {
            super(new TagStore());
        }
    }
}
