package exceptions;

/**
 * Thrown when a query meant to find one result finds several.
 */
public class AmbiguousResultException extends RuntimeException {

    public AmbiguousResultException(String message) {
        super(message);
    }
}
