package app.eventdate;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Event date lists that show only the dates of one category; the branding registers its event
 * pages with one filter each (app.EventsFragment).
 */
public class EventListFilterBuilder extends EventListBuilder {

    @Inject
    public EventListFilterBuilder(Provider<EventDateList> provider) {
        super(provider);
    }

    /**
     * Keeps the dates whose category is the given one.
     */
    @SuppressWarnings("unchecked")
    public EventListFilterBuilder withFilter(String category) {
        setConsumers(query -> query.equalTo("category", category));
        return this;
    }
}
