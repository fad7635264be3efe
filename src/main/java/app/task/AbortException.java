package app.task;

/**
 * Thrown when a cancelled task stops its downloads.
 */
public class AbortException extends Exception {

    public AbortException() {
        super();
    }
}
