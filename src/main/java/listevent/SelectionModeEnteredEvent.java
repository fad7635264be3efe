package listevent;

/** Posted when a list enters selection mode. */
public class SelectionModeEnteredEvent {

    /**
     * The tag of the list fragment that entered selection mode.
     */
    public final String tag;

    public SelectionModeEnteredEvent(String tag) {
        this.tag = tag;
    }
}
