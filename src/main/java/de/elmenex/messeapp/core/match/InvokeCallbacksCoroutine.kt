/*
 * Under the shared mutex, hands the result to every queued handler, then empties the queue, so
 * each queued handler is called once per delivery.
 */
package de.elmenex.messeapp.core.match

import kotlinx.coroutines.sync.withLock

internal suspend fun invokeCallbacksCoroutine(appDeviceResult: AppDeviceResult) {
    mutex.withLock {
        pendingErrorHandlers.forEach { it -> it(appDeviceResult) }
        pendingErrorHandlers.clear()
    }
}
