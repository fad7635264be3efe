package app.error;

/**
 * Thrown by a store asked to save or confirm an item while it knows no data source for it.
 */
public class DataSourceException extends RuntimeException {

    public DataSourceException(String message) {
        super(message);
    }
}
