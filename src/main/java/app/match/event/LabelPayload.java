/*
 * Event type without stored data, distinguished solely by its class.
 */
package app.match.event;

public class LabelPayload {

  public LabelPayload(String label) {}
}
