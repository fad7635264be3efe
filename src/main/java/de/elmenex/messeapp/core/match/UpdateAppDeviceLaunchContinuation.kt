/*
 * Runs the app-device update request inside supervisorScope and suspends until it finishes.
 */
package de.elmenex.messeapp.core.match

import kotlinx.coroutines.supervisorScope

internal suspend fun updateAppDeviceLaunchContinuation(onForbidden: (() -> Unit)?, callback: ((AppDeviceResult) -> Unit)?) {
    supervisorScope {
        updateAppDeviceRequestContinuation(onForbidden, callback)
    }
}
