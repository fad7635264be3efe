/*
 * Runs one update session as a Deferred stored in the shared sessionCallback and waits for it. It
 * reports OK or the mapped failure through onResult, then clears sessionCallback.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async

internal suspend fun updateAppDeviceCoroutine(
    scope: CoroutineScope,
    onResult: Function1<AppDeviceResult, Job>
) {
    // Storing the Deferred lets manageAppDeviceCoroutine see the session as active and queue more
    // handlers instead of starting another.
    sessionCallback = scope.async { manageAppDeviceUpdateCoroutine() }
    try {
        sessionCallback?.join()
        onResult.invoke(AppDeviceResult.OK)
    } catch (e: Throwable) {
        Log.e("BackendHelper", "update app device failed", e)
        onResult.invoke(mapThrowableToResultFor(e))
    } finally {
        // sessionCallback is cleared on success and failure alike, so the next call starts a fresh
        // session.
        sessionCallback = null
    }
}
