/*
 * Event type holding no state, so only its class carries meaning.
 */
package app.match.event;

import java.util.Date;

public class DatePayload {

    public DatePayload(Date bean) {}
}
