package de.elmenex.messeapp.core.match

import app.error.ErrorCodeException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * State of the one app device sync that may run at a time: callers that ask while it runs wait for
 * its result in pendingErrorHandlers.
 */
internal val mutex = Mutex()

internal val pendingErrorHandlers = mutableListOf<(AppDeviceResult) -> Unit>()

internal var sessionCallback: Deferred<Unit>? = null

/**
 * A refused device token (HTTP 403) is FORBIDDEN; any other failure is FAILED.
 */
internal fun mapThrowableToResultFor(throwable: Throwable?): AppDeviceResult =
    if (throwable is ErrorCodeException && throwable.code == 403) AppDeviceResult.FORBIDDEN else AppDeviceResult.FAILED

/**
 * Creates the app device, or updates the stored one.
 */
internal suspend fun runPendingSyncFor() {
    coroutineScope { updateAppDeviceAsync() }
}
