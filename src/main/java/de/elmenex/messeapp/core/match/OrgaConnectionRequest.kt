/*
 * Sends an orga connection request and announces it on the default EventBus: an initiated event
 * before the call, then a successful or failed event. Results go into the caller's Ref holders, so
 * status, error code and connected flag can be read after this returns. The final event is posted
 * from finally, so it goes out on success, on an HTTP error, on a thrown error, and before a
 * cancellation is rethrown.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import de.elmenex.messeapp.core.match.data.MatchConnectionStatus
import app.match.event.MatchConnectionRequestFailedEvent
import app.match.event.MatchConnectionRequestInitiatedEvent
import app.match.event.MatchConnectionRequestSuccessfulEvent
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus

internal suspend fun orgaConnectionRequest(
    targetId: String,
    ownId: String,
    status: Ref.ObjectRef<MatchConnectionStatus?>,
    error: Ref.ObjectRef<BackendHelper.MatchErrorCode?>,
    logMessage: String,
    connected: Ref.BooleanRef
) {
    // connected becomes true only after status has been set, so the !! below cannot fail.
    fun notifyResult() {
        if (connected.element) {
            EventBus.getDefault().post(
                MatchConnectionRequestSuccessfulEvent(
                    MatchRemoteDataSource.ConnectionAction.REQUEST,
                    targetId,
                    status.element!!
                )
            )
        } else {
            // Without a parsed error code the failure is reported as UNKNOWN, posted through
            // runOnMainThreadFor instead of directly.
            if (error.element == null) {
                BackendHelper.runOnMainThreadFor {
                    EventBus.getDefault().post(
                        MatchConnectionRequestFailedEvent(
                            MatchRemoteDataSource.ConnectionAction.REQUEST,
                            targetId,
                            BackendHelper.MatchErrorCode.UNKNOWN
                        )
                    )
                }
            } else {
                EventBus.getDefault().post(
                    MatchConnectionRequestFailedEvent(
                        MatchRemoteDataSource.ConnectionAction.REQUEST,
                        targetId,
                        error.element
                    )
                )
            }
        }
    }

    try {
        EventBus.getDefault().post(
            MatchConnectionRequestInitiatedEvent(
                MatchRemoteDataSource.ConnectionAction.REQUEST,
                targetId
            )
        )
        val response = BackendHelper.matchService.createOrgaConnectionRequest(targetId, ownId)

        // On an HTTP error the status falls back to UNRELATED and the error code is parsed from
        // the error body when one exists, otherwise it stays null.
        if (!response.isSuccessful) {
            status.element = MatchConnectionStatus.UNRELATED
            val errorBody = response.errorBody()
            error.element = errorBody?.let {
                BackendHelper.parseErrorCode(it)
            }
            Log.e(
                "BackendHelper",
                logMessage + ": HTTP " + response.code() + "\n" + errorBody?.string()
            )
        } else {
            // Only 200 marks the request REQUESTED and updates the stored status; another 2xx such
            // as 201 leaves UNRELATED yet still counts as connected.
            if (response.code() == 200) {
                status.element = MatchConnectionStatus.REQUESTED
                BackendHelper.updateConnectionStatus(targetId, ownId, MatchConnectionStatus.REQUESTED)
            } else {
                status.element = MatchConnectionStatus.UNRELATED
            }
            Log.d("BackendHelper", "orga connection requested")
            connected.element = true
        }
    } catch (e: Throwable) {
        // Coroutine cancellation is rethrown. Other errors are logged, not rethrown, and finally
        // still notifies.
        if (e is CancellationException) throw e
        Log.e("BackendHelper", logMessage, e)
    } finally {
        notifyResult()
    }
}
