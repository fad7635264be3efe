/*
 * Routes an app device result: OK passes retry to onOk, FORBIDDEN runs retry at once, FAILED calls
 * onFailed, and any other value is ignored.
 */
package de.elmenex.messeapp.core.match

internal class ResultHandler(
    private val onOk: (() -> Unit) -> Unit, private val retry: () -> Unit, private val onFailed: () -> Unit
) : (AppDeviceResult) -> Unit {
    override fun invoke(result: AppDeviceResult) = when (result) {
        AppDeviceResult.OK -> onOk.invoke(retry)
        AppDeviceResult.FORBIDDEN -> retry.invoke()
        AppDeviceResult.FAILED -> onFailed.invoke()
        else -> {}
    }
}
