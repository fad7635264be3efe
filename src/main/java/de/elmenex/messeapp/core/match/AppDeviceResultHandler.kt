/*
 * Routes an app device result: OK calls onOk with a null retry action, and every other value calls
 * onFailed.
 */
package de.elmenex.messeapp.core.match

internal class AppDeviceResultHandler(
    private val onOk: ((() -> Unit)?) -> Unit,
    private val onFailed: () -> Unit
) : (AppDeviceResult) -> Unit {
    override fun invoke(result: AppDeviceResult) {
        when (result) {
            AppDeviceResult.OK -> onOk(null)
            else -> onFailed()
        }
    }
}
