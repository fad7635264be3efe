package events;

/** Posted when a list fragment's search view opens. */
public class SearchViewOpenedEvent {

    /**
     * The tag of the list fragment whose search view opened.
     */
    public final String tag;

    public SearchViewOpenedEvent(String tag) {
        this.tag = tag;
    }
}
