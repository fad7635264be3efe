/*
 * Plain public holder for an enabled flag, an int code and a message.
 */
package app.result;

public class ResponseInfo {
    public boolean enabled;
    public int code;
    public String message;
}
