/*
 * Configures and creates GlobalSearchListScreen instances: build takes a screen from the base
 * builder and sets the entity types on it only when the types field is non-null; otherwise
 * setEntityTypes is not called.
 */
package app.list;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

public class ItemListBuilder extends BaseListFragmentBuilder<ItemListBuilder, GlobalSearchListScreen> {

    private GlobalSearchListScreen.EntityType[] types;

    @Inject
    ItemListBuilder(Provider<GlobalSearchListScreen> provider) {
        super(provider);
    }

    @Override
    @NonNull
    public GlobalSearchListScreen build() {
        GlobalSearchListScreen builderList = super.build();
        GlobalSearchListScreen.EntityType[] types = this.types;
        if (types != null) {
            builderList.setEntityTypes(types);
        }
        return builderList;
    }
}
