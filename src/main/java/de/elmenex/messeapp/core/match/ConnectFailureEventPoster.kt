/*
 * On each invoke, posts a MatchConnectionRequestFailedEvent for the stored action and target id to
 * the default EventBus. The class holds no other state.
 */
package de.elmenex.messeapp.core.match

import app.match.event.MatchConnectionRequestFailedEvent
import org.greenrobot.eventbus.EventBus

internal class ConnectFailureEventPoster(
	private val action: MatchRemoteDataSource.ConnectionAction,
	private val targetId: String,
) {
	operator fun invoke() {
		EventBus.getDefault().post(MatchConnectionRequestFailedEvent(action, targetId))
	}
}
