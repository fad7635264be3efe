package exceptions;

/**
 * Thrown when a webservice of the content server answers without success.
 */
public class WebserviceException extends Exception {

    public WebserviceException(String message) {
        super(message);
    }
}
