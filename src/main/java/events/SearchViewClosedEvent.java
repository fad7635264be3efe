package events;

/** Posted when a list fragment's search view closes. */
public class SearchViewClosedEvent {

    /**
     * The tag of the list fragment whose search view closed.
     */
    public final String tag;

    public SearchViewClosedEvent(String tag) {
        this.tag = tag;
    }
}
