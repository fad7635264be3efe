package app.journey

import java.util.Date

/**
 * One arrival or departure time of a journey at a stop.
 */
data class StopTime(
    val time: Date
)
