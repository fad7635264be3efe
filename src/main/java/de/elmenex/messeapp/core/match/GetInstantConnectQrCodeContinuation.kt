/*
 * Fetches the instant connect QR code content. A request exception, a missing body or a failure
 * while reading the body is logged and turns into null.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.getInstantConnectQrCodeContent(): String? {
    val logRequestErrorText = "get instant connection qr code content failed"

    val response = try {
        BackendHelper.matchService.fetchInstantConnectQrCode()
    } catch (throwable: Throwable) {
        Log.e("BackendHelper", logRequestErrorText, throwable)
        return null
    }

    return try {
        val responseBody = response.body()

        if (responseBody == null) {
            Log.e("BackendHelper", "$logRequestErrorText: HTTP ${response.code()}\n${response.errorBody()?.string()}")
        }

        responseBody ?: return null

        Log.d("BackendHelper", "instant connection qr code content received")
        // The content comes straight from the body and may itself be null.
        responseBody.qrCodeContent
    } catch (throwable: Throwable) {
        Log.e("BackendHelper", logRequestErrorText, throwable)
        null
    }
}
