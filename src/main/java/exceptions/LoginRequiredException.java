package exceptions;

/**
 * Thrown when the match backend refuses a request until the user logs in again.
 */
public class LoginRequiredException extends Exception {

    public LoginRequiredException(String message) {
        super(message);
    }
}
