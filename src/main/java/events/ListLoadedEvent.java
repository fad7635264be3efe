package events;

/** Posted when a list fragment has loaded its data and drawn it. */
public class ListLoadedEvent {

    /**
     * The tag of the list fragment that loaded.
     */
    public final String tag;

    public ListLoadedEvent(String tag) {
        this.tag = tag;
    }
}
