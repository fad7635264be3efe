/*
 * Event reporting that a connection action on targetId has started.
 */
package app.match.event

import de.elmenex.messeapp.core.match.MatchRemoteDataSource.ConnectionAction

data class MatchConnectionRequestInitiatedEvent(
    val action: ConnectionAction,
    val targetId: String
)
