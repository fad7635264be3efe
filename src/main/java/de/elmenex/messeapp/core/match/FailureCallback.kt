package de.elmenex.messeapp.core.match

/**
 * Simple [Function0] that calls callback with [AppDeviceResult.FAILED].
 */
internal class FailureCallback(
    private val callback: ((AppDeviceResult) -> Unit)?
) : Function0<Unit> {

    override fun invoke() {
        callback?.let { it(AppDeviceResult.FAILED) }
    }
}
