/*
 * Discards the stored app device JWT and calls ensureAppDeviceAsync so a new device gets created,
 * routing its result through AppDeviceResultHandler.
 */
package de.elmenex.messeapp.core.match

import android.util.Log
import preferences.PreferenceStore

internal class RecreateAppDevice(
    private val onOk: ((() -> Unit)?) -> Unit,
    private val onFailed: () -> Unit
) : (() -> Unit) {
    override fun invoke() {
        Log.d("BackendHelper", "update app device unsuccessful, creating a new one")
        PreferenceStore.remove("jwt_app_device")
        BackendHelper.ensureAppDeviceAsync(AppDeviceResultHandler(onOk, onFailed))
    }
}
