package de.elmenex.messeapp.core.match

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Simple [Function1] that will launch the update-app device request in a coroutine started from [BackendHelper].
 */
internal class UpdateAppDeviceLauncher(
    private val callback: ((AppDeviceResult) -> Unit)?
) : Function1<(() -> Unit)?, Unit> {

    /**
     * Launches the update-app device request in a coroutine started from [BackendHelper].
     *
     * @param onForbidden called if the server answered with a forbidden HTTP status
     */
    override fun invoke(onForbidden: (() -> Unit)?) {
        BackendHelper.launch(Dispatchers.Main) { updateAppDeviceLaunchContinuation(onForbidden, callback) }
    }
}
