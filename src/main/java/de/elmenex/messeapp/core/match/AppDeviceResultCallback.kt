/*
 * Adapts result delivery for the app-device update: each AppDeviceResult starts a new coroutine on
 * the given scope, and that coroutine runs the queued result handlers.
 */
package de.elmenex.messeapp.core.match

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class AppDeviceResultCallback internal constructor(private val scope: CoroutineScope) :
    Function1<AppDeviceResult, Job> {
    override fun invoke(appDeviceResult: AppDeviceResult): Job {
        return scope.launch { invokeCallbacksCoroutine(appDeviceResult) }
    }

}
