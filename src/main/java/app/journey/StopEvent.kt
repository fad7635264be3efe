/*
 * Holds one stop's actual and scheduled times; each may be null.
 */
package app.journey

data class StopEvent(
    val id: String,
    val journey: Journey,

    val arrival: StopTime?,
    val departure: StopTime?,

    val scheduledArrival: StopTime?,
    val scheduledDeparture: StopTime?
)
