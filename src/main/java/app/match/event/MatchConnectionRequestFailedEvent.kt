/*
 * Event reporting that a connection action on targetId failed; errorCode may be null.
 */
package app.match.event

import de.elmenex.messeapp.core.match.BackendHelper.MatchErrorCode
import de.elmenex.messeapp.core.match.MatchRemoteDataSource.ConnectionAction

data class MatchConnectionRequestFailedEvent(
    val action: ConnectionAction,
    val targetId: String,
    val errorCode: MatchErrorCode? = null
)
