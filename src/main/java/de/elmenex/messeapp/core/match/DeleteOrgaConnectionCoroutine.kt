/*
 * Deletes the connection to an orga and publishes its progress on the EventBus. It posts an
 * initiated event first, then calls the delete endpoint. On a non-null body it sets the local
 * status to UNRELATED and posts a success event. On a null body or any thrown error it posts
 * MatchConnectionRequestFailedEvent through BackendHelper.runOnMainThreadFor. The returned Boolean
 * matches the event that was posted.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import app.match.event.MatchConnectionRequestFailedEvent
import app.match.event.MatchConnectionRequestInitiatedEvent
import app.match.event.MatchConnectionRequestSuccessfulEvent
import de.elmenex.messeapp.core.match.data.MatchConnectOrgaResponse
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import org.greenrobot.eventbus.EventBus

/**
 * A coroutine that handles an orga connection deletion.
 * @param targetId id of the orga whose connection is deleted
 */
internal class DeleteOrgaConnectionCoroutine(
    private val targetId: String
) {

    /**
     * Returns true only once the status is updated and the success event is posted. Otherwise it
     * returns false, or it rethrows cancellation.
     */
    suspend operator fun invoke(scope: CoroutineScope):Boolean {
        val errorMessage = "delete orga connection failed"
        var connectOrgaResponse: MatchConnectOrgaResponse? = null
        try {
            EventBus.getDefault().post(MatchConnectionRequestInitiatedEvent(
                MatchRemoteDataSource.ConnectionAction.CANCEL,
                targetId))

            val connectOrgaResponseCall = BackendHelper.matchService
                .deleteOrgaConnectionRequest2(targetId)
            connectOrgaResponse = connectOrgaResponseCall.body()

            // A null body covers both error codes and a 2xx response with no body. Either case is
            // logged with the HTTP code and counts as a failure.
            if (connectOrgaResponse == null) {
                Log.e("BackendHelper",
                    errorMessage + ": HTTP " + connectOrgaResponseCall.code().toString() + "\n"
                            + connectOrgaResponseCall.errorBody()?.string())
            } else {
                BackendHelper.updateConnectionStatus(
                    targetId,
                    null,
                    MatchConnectionStatus.UNRELATED
                )
                Log.d("BackendHelper", "orga connection deleted")
            }

        } catch (ex: CancellationException) {
            // Rethrowing keeps coroutine cancellation working. Without this catch, the Throwable
            // branch below would swallow it and post a failure event instead.
            throw ex
        } catch (ex: Throwable) {
            Log.e("BackendHelper", errorMessage, ex)
            // This also covers exceptions from updateConnectionStatus. In that case the status may
            // already have been changed locally while a failure is still reported.
            BackendHelper.runOnMainThreadFor(PostCancelAction(targetId))
            return false
        }
        // The failure path for a null body is taken here, outside the try, so it is reached only
        // when nothing was thrown.
        if (connectOrgaResponse == null) {
            BackendHelper.runOnMainThreadFor(PostCancelAction(targetId))
            return false
        }

        EventBus.getDefault().post(MatchConnectionRequestSuccessfulEvent(
            MatchRemoteDataSource.ConnectionAction.CANCEL,
            targetId,
            MatchConnectionStatus.UNRELATED
        ))

        return true
    }

    /**
     * Posts the CANCEL failure event for targetId. It is passed to runOnMainThreadFor rather than
     * being posted directly.
     */
    private class PostCancelAction(
        private val targetId: String,
    ) : () -> Unit {
        override fun invoke() {
            EventBus.getDefault().post(MatchConnectionRequestFailedEvent(
                MatchRemoteDataSource.ConnectionAction.CANCEL,
                targetId
            ))
        }
    }
}
