package app.favorites;

/**
 * A favourite mark set or removed at a time: deleted is true when the item is no longer a
 * favourite. Callers that toggle pass the current state, so a favourite becomes deleted.
 */
public class FavoriteChange {
    public final long timestamp;
    public final boolean deleted;

    public FavoriteChange(long timestamp, boolean deleted) {
        this.timestamp = timestamp;
        this.deleted = deleted;
    }
}
