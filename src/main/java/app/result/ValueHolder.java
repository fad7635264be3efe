package app.result;

import update.UpdateResult;

/**
 * Wraps one UpdateResult, fixed at construction, with no null check.
 */
public class ValueHolder {
    private UpdateResult value;

    public ValueHolder(UpdateResult value) {
        this.value = value;
    }

    public UpdateResult getValue() {
        return value;
    }
}
