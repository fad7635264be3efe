package app.match.event;

/** Holder for a timestamp value. */
public class TimestampHolder {

    /**
     * The unit is whatever the caller used; the value is returned unchanged.
     */
    private long timestamp;

    /**
     * Creates a timestamp holder.
     *
     * @param timestamp The timestamp value.
     */
    public TimestampHolder(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the held timestamp value.
     *
     * @return The timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }
}
