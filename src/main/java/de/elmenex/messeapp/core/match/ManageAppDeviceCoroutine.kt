/*
 * Starts an app-device update or joins one that is in progress. Under the shared mutex it queues
 * onResult in pendingErrorHandlers. Only a caller that finds no active session goes on to run
 * updateAppDeviceCoroutine, and that result is later handed to every queued handler.
 */
package de.elmenex.messeapp.core.match

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.coroutineScope

@OptIn(InternalCoroutinesApi::class)
internal suspend fun manageAppDeviceCoroutine(
    scope: CoroutineScope,
    onResult: Function1<AppDeviceResult, Unit>?
) {
    // If the mutex is busy, the caller is answered at once instead of waiting. The result is
    // mapped from a finished session's cancellation exception, or from null when there is none.
    if (!mutex.tryLock()) {
        onResult?.invoke(mapThrowableToResultFor(sessionCallback?.takeIf { it.isCompleted || it.isCancelled }?.getCancellationException()))
        return
    }

    try {
        val isActive = sessionCallback?.isActive ?: false
        val isCompleted = sessionCallback?.isCompleted ?: false
        if (isCompleted) {
            onResult?.invoke(mapThrowableToResultFor(sessionCallback?.getCancellationException()))
            return
        }

        if (onResult != null) pendingErrorHandlers.add(onResult)
        // A running session will deliver its result to the handler just queued, so no second
        // update is started.
        if (isActive) return
    } finally {
        mutex.unlock()
    }

    // the result callback launches on the caller's scope, not on the nested one
    val resultCallback = AppDeviceResultCallback(scope)
    // coroutineScope returns only after the update and its child coroutines have ended.
    coroutineScope { updateAppDeviceCoroutine(this, resultCallback) }
}
