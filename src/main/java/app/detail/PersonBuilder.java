/*
 * Builds a PersonDetailFragment through the injected provider and passes it the id set by
 * withPersonId. build throws when no id was set, and it calls updatePerson on the new fragment
 * before returning it.
 */
package app.detail;

import androidx.annotation.NonNull;

import javax.inject.Inject;
import javax.inject.Provider;

import app.action.PageItemBuilder;

@Deprecated
public class PersonBuilder extends PageItemBuilder<PersonBuilder, PersonDetailFragment> {
    private String personId;

    @Inject
    PersonBuilder(Provider<PersonDetailFragment> pageProvider) {
        super(pageProvider);
    }

    @NonNull
    @Override
    public PersonDetailFragment build() {
        if (personId == null) {
            throw new IllegalArgumentException("person id or person must be set");
        }
        PersonDetailFragment pageItem = super.build();
        pageItem.updatePerson(personId);
        return pageItem;
    }

    public PersonBuilder withPersonId(String id) {
        personId = id;
        return this;
    }
}
