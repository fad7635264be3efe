/*
 * Event reporting that a connection action on targetId succeeded, carrying the resulting
 * connection status.
 */
package app.match.event

import de.elmenex.messeapp.core.match.MatchRemoteDataSource.ConnectionAction
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus

data class MatchConnectionRequestSuccessfulEvent(
    val action: ConnectionAction,
    val targetId: String,
    val connectionStatus: MatchConnectionStatus
)
