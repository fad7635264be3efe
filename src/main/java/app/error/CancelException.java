package app.error;

/**
 * Thrown by a download that is cancelled because storage runs low; the batch is then aborted.
 */
public class CancelException extends Exception {

    public CancelException() {
        super();
    }
}
