/*
 * Event type holding no fields; its class alone carries meaning.
 */
package app.match.event;

public class MessagePayload {

  public MessagePayload(String text) {}
}
