/*
 * Checked exception with only a message; detail page readers and writers throw it for keys they do
 * not support.
 */
package app.detail;

public class ConfigException extends Exception {

    public ConfigException(String message) {
        super(message);
    }
}
