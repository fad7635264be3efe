/*
 * Plain holder pairing a failure's Throwable with an UpdateOutcome; both fields are public.
 */
package app.result;

import update.UpdateOutcome;

public class ErrorResult {
    public Throwable error;
    public UpdateOutcome response;
}
