package app.result;

import update.UpdateResultSet;

/**
 * Wraps one UpdateResultSet, fixed at construction, with no null check.
 */
public class ValueHolder {
    private UpdateResultSet value;

    public ValueHolder(UpdateResultSet value) {
        this.value = value;
    }

    public UpdateResultSet getValue() {
        return value;
    }
}
