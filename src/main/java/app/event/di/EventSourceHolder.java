/*
 * An injected list fragment builder that only passes its FavoriteNotesList provider on to the
 * superclass.
 */
package app.event.di;

import app.list.BaseListFragmentBuilder;

import javax.inject.Inject;
import javax.inject.Provider;

public class EventSourceHolder extends BaseListFragmentBuilder<EventSourceHolder, FavoriteNotesList> {
    @Inject EventSourceHolder(final Provider<FavoriteNotesList> provider) {
        super(provider);
    }
}
