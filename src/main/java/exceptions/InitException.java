package exceptions;

/**
 * Thrown when the app's initialization fails; the message is shown to the user.
 */
public class InitException extends Exception {

    public InitException(String message) {
        super(message);
    }
}
