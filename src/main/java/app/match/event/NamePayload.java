/*
 * Event type without state, so its class is its whole content.
 */
package app.match.event;

public class NamePayload {

  public NamePayload(String name) {}
}
