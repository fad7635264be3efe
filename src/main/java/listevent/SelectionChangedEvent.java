package listevent;

/** Posted when the selection of a list changes. */
public class SelectionChangedEvent {

    /**
     * The tag of the list fragment whose selection changed.
     */
    public final String tag;

    public SelectionChangedEvent(String tag) {
        this.tag = tag;
    }
}
