/*
 * Wraps a callback so that invoking it passes BackendHelper.runOnMainThreadFor an action that
 * reports false to the callback. With a null callback, that action does nothing.
 */
package de.elmenex.messeapp.core.match

/**
 * Hands a failure result for the callback to runOnMainThreadFor.
 */
internal class RetryFailureAction(
    private val callback: ((Boolean) -> Unit)?
) : () -> Unit {

    override fun invoke() {
        BackendHelper.runOnMainThreadFor(NotifyFailureAction(callback))
    }

    private class NotifyFailureAction(
        private val callback: ((Boolean) -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            callback?.invoke(false)
        }
    }
}
