package listevent;

/** Posted when a list has no items to show. */
public class ListEmptyEvent {

    /**
     * The tag of the list fragment that is empty.
     */
    public final String tag;

    public ListEmptyEvent(String tag) {
        this.tag = tag;
    }
}
