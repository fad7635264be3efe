/*
 * Configures RealmListAdapter instances: the chained setters store personId and personFunction,
 * and build copies both into each adapter taken from the base builder. Values left unset are
 * passed as null, and a null personFunction leaves the adapter unfiltered by function.
 */
package app.list;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

public class RealmListBuilder extends BaseListFragmentBuilder<RealmListBuilder, RealmListAdapter> {
    private String personId;
    private String personFunction;

    @Inject
    RealmListBuilder(Provider<RealmListAdapter> provider) {
        super(provider);
    }

    @Override
    @NonNull
    public RealmListAdapter build() {
        RealmListAdapter fragment = super.build();
        fragment.setPersonId(personId);
        fragment.setPersonFunction(personFunction);
        return fragment;
    }

    public RealmListBuilder personFunction(String personFunction) {
        this.personFunction = personFunction;
        return this;
    }

    public RealmListBuilder personId(String personId) {
        this.personId = personId;
        return this;
    }
}
