/*
 * Wraps a callback so that invoking it passes BackendHelper.runOnMainThreadFor an action that
 * reports ConnectResult.INTERNAL_ERROR to the callback. The callback is not called directly, and a
 * null callback makes that action a no-op.
 */
package de.elmenex.messeapp.core.match

/**
 * Hands an INTERNAL_ERROR result for the callback to runOnMainThreadFor.
 */
internal class RunWithErrorFallback(
    private val callback: ((ConnectResult) -> Unit)?
) : () -> Unit {

    override fun invoke() {
        BackendHelper.runOnMainThreadFor(InternalErrorCallback(callback))
    }

    private class InternalErrorCallback(
        private val callback: ((ConnectResult) -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            callback?.invoke(ConnectResult.INTERNAL_ERROR)
        }
    }
}
