/*
 * Posts a MatchConnectionRequestFailedEvent with the action and target id on the default EventBus.
 * ShowStatusAction passes it to runOnMainThreadFor.
 */
package de.elmenex.messeapp.core.match

import app.match.event.MatchConnectionRequestFailedEvent
import org.greenrobot.eventbus.EventBus

internal class PostStatusEvent internal constructor(
    private val action: MatchRemoteDataSource.ConnectionAction,
    private val targetId: String
) : Function0<Unit> {
    override fun invoke() {
        EventBus.getDefault()
            .post(MatchConnectionRequestFailedEvent(action, targetId))
    }
}
