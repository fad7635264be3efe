package app.journey

/**
 * What a lookup by stop id finds: the stop events at that stop.
 */
data class JourneyEntry(
    val stopId: String,
    val stopEvents: List<StopEvent>
)
