package update;

/**
 * Outcome of one data update: the Realm transaction posts SUCCESS, ERROR or CANCELED in an
 * ErrorResult, UpdateManager adds OFFLINE when it cannot start, and EMERGENCY_SUPPLY or
 * FILE_ERROR to the final UpdateResult.
 */
public enum UpdateOutcome
{
    SUCCESS,
    ERROR,
    CANCELED,
    OFFLINE,
    EMERGENCY_SUPPLY,
    FILE_ERROR
}
