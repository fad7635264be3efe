/*
 * Creates or updates the app device through BackendHelper. A returned token is saved under
 * "jwt_app_device" and passed to storeLoginFromToken. Any stored "aws_endpoint_arn" preference is
 * then removed.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import de.elmenex.messeapp.core.tools.CoreUtils
import app.error.ErrorCodeException
import kotlinx.coroutines.CoroutineScope
import preferences.PreferenceStore

/**
 * Throws ErrorCodeException when the response has no body.
 */
internal suspend fun CoroutineScope.updateAppDeviceAsync() {
    val error = "could not update / create app device"

    val response = BackendHelper.updateOrCreateAppDevice()
    val body = response.body()

    if (body == null) {
        throw ErrorCodeException(response.code(), "$error: HTTP ${response.code()}\n${response.errorBody()?.string()}")
    }

    // A body without a token still counts as success; no login is stored.
    body.token?.let {
        PreferenceStore.putString("jwt_app_device", it)
        BackendHelper.storeLoginFromToken(it)
    }

    // The preference is only removed when a value exists.
    if (CoreUtils.getPreferences().getString("aws_endpoint_arn", null) != null) {
        CoreUtils.getPreferences().edit().remove("aws_endpoint_arn").apply()
    }

    Log.d("BackendHelper", "app device updated / created")
}
