/*
 * Sends the app-device update and reports OK, FORBIDDEN or FAILED to the optional callback. When
 * an onForbidden handler is given, a 403 calls only that handler.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import retrofit2.Response

internal suspend fun updateAppDeviceRequestContinuation(onForbidden: (() -> Unit)?, callback: ((AppDeviceResult) -> Unit)?) {
    // The result starts as FAILED, so an exception from the request reports FAILED to the
    // callback.
    var result = AppDeviceResult.FAILED
    try {
        val response: Response<*> = BackendHelper.matchService.updateAppDevice2()
        if (response.code() == 403 && onForbidden != null) {
            onForbidden.invoke()
            return
        }
        result = if (response.isSuccessful) {
            AppDeviceResult.OK
        } else if (response.code() == 403) {
            AppDeviceResult.FORBIDDEN
        } else {
            AppDeviceResult.FAILED
        }
        callback?.invoke(result)
        Log.d("BackendHelper", "app device updated")
    } catch (e: Throwable) {
        Log.e("BackendHelper", "app device update failed", e)
        callback?.invoke(result)
    }
}
