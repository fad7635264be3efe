package app.result;

import update.UpdateEntry;

/**
 * Both fields start null and are assigned directly by callers.
 */
public class ErrorResult {
    public Throwable error;
    public UpdateEntry response;
}
