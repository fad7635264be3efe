package app.journey

/**
 * A public transport journey that calls at a stop, e.g. a bus or tram line.
 */
data class Journey(
    val departureMode: String
)
