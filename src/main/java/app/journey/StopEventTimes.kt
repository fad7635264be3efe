package app.journey

import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * The time the journey leaves the stop: the live departure when known, else the scheduled one.
 */
val StopEvent.departureTime: Date?
    get() = (departure ?: scheduledDeparture)?.time

/**
 * Minutes the live departure lies after the scheduled one; null unless both are known.
 */
val StopEvent.delay: Long?
    get() {
        val live = departure?.time ?: return null
        val planned = scheduledDeparture?.time ?: return null
        return TimeUnit.MILLISECONDS.toMinutes(live.time - planned.time)
    }
