package app.match.event;

/** Holder for a boolean flag value. */
public class FlagHolder {

    /**
     * Private with no setter, so it keeps the constructor's value.
     */
    private boolean enabled;

    /**
     * Creates a flag holder.
     *
     * @param enabled The boolean flag value.
     */
    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the held flag value.
     *
     * @return The held boolean flag value.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
