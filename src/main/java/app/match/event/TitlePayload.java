/*
 * Event type storing nothing; receivers can only match on its class.
 */
package app.match.event;

public class TitlePayload {

  public TitlePayload(String title) {}
}
