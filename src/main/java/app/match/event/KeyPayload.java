/*
 * Event type with no fields; only its class identifies it.
 */
package app.match.event;

public class KeyPayload {

  public KeyPayload(String key) {}
}
