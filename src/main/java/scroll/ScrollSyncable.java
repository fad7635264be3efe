package scroll;

/**
 * A scroll view whose scroll changes can be followed: it tells its one ScrollListener of each
 * change.
 */
public interface ScrollSyncable {

    void setScrollListener(ScrollListener listener);
}
