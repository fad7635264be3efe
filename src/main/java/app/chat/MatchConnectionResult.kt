/*
 * Bundles a connection action, the target's id and a match connection status into one value.
 */
package app.chat

import de.elmenex.messeapp.core.match.MatchRemoteDataSource
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus

data class MatchConnectionResult(
    val action: MatchRemoteDataSource.ConnectionAction,
    val targetId: String,
    val connectionStatus: MatchConnectionStatus
)
