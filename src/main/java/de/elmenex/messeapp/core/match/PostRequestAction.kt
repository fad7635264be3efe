package de.elmenex.messeapp.core.match

import app.match.event.MatchConnectionRequestFailedEvent
import org.greenrobot.eventbus.EventBus

/**
 * Posts a MatchConnectionRequestFailedEvent with the action REQUEST for the given target.
 *
 * @param targetId id of the connection target
 */
internal class PostRequestAction(
    private val targetId: String,
): () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(MatchConnectionRequestFailedEvent(
            MatchRemoteDataSource.ConnectionAction.REQUEST,
            targetId))
    }
}
