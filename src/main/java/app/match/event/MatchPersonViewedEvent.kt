/*
 * Event recording a viewed person and their possibly null connection status.
 */
package app.match.event

import de.elmenex.messeapp.core.match.data.MatchConnectionStatus

data class MatchPersonViewedEvent(
    val personId: String,
    val connectionStatus: MatchConnectionStatus?
)
