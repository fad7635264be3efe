/*
 * Configures and creates StandListFragment instances: IDs passed to setIds are kept on the builder
 * and handed to each fragment that build takes from the base builder.
 */
package app.list;

import androidx.annotation.NonNull;

import de.elmenex.messeapp.core.tools.CoreUtils;

import javax.inject.Inject;
import javax.inject.Provider;

public class IdListBuilder extends BaseListFragmentBuilder<IdListBuilder, StandListFragment> {
    protected String[] ids;

    @Inject
    IdListBuilder(Provider<StandListFragment> provider) {
        super(provider);
    }

    @NonNull
    @Override
    protected String getDefaultTitle() {
        return super.getDefaultTitle();
    }

    @Override
    @NonNull
    public StandListFragment build() {
        StandListFragment builderList = super.build();
        builderList.setStandIds(ids);
        return builderList;
    }

    /**
     * Only a non-null, non-empty result from CoreUtils.removeNullsFromArray replaces ids.
     * Otherwise any IDs set earlier stay, and if none were ever stored, build passes null to
     * setStandIds.
     */
    public IdListBuilder setIds(String... idArr) {
        String[] removeNullsFromArray = CoreUtils.removeNullsFromArray(String.class, idArr);
        if (removeNullsFromArray != null && removeNullsFromArray.length > 0) {
            this.ids = removeNullsFromArray;
        }
        return this;
    }
}
