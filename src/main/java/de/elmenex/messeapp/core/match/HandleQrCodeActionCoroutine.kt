/*
 * Sends a scanned QR code to the match service and returns its action type paired with the
 * optional action parameter, or null when the response has no body, has no action type, or the
 * call throws.
 */
package de.elmenex.messeapp.core.match

import android.util.Log

internal suspend fun handleQrCodeActionCoroutine(qrCode: String): Pair<String, String?>? {
    return try {
        val response = BackendHelper.matchService.handleQRCodeAction(qrCode)
        val handleActionResponse = response.body()
        // body() is null for an unsuccessful HTTP response, so the status code and the error body
        // are logged instead.
        if (handleActionResponse == null) {
            Log.e(
                "BackendHelper",
                "handle qr code action failed: HTTP ${response.code()}\n${response.errorBody()?.string()}"
            )
            return null
        }

        Log.d("BackendHelper", "qr code handled")
        val actionType = handleActionResponse.actionType ?: return null

        actionType to handleActionResponse.actionParam
    } catch (e: Throwable) {
        Log.e("BackendHelper", "handle qr code action failed", e)
        return null
    }
}
