package app.parser;

/**
 * Thrown when a part of the update data cannot be parsed; it ends the update transaction.
 */
public class ParseFailedException extends RuntimeException {

    public ParseFailedException(String message) {
        super(message);
    }
}
