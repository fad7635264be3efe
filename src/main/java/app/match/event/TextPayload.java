/*
 * Event type with no fields, identified only by its class.
 */
package app.match.event;

public class TextPayload {

  public TextPayload(String text) {}
}
