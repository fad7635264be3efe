/*
 * Resumes the stored continuation with the AppDeviceResult it receives, so a suspended caller can
 * wait for a result handler. A continuation can be resumed only once.
 */
package de.elmenex.messeapp.core.match

import kotlin.coroutines.Continuation

class ResultCallback internal constructor(private val continuation: Continuation<AppDeviceResult>) :
    Function1<AppDeviceResult, Unit> {
    fun onResult(result: AppDeviceResult) {
        continuation.resumeWith(Result.success<AppDeviceResult>(result))
    }

    override fun invoke(result: AppDeviceResult) {
        onResult(result)
    }


}
