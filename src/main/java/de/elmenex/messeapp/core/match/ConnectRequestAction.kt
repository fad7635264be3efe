/*
 * Starts the profile connect request with a callback that reports to onResult. If starting it
 * throws IllegalStateException, INTERNAL_ERROR is delivered to onResult on the main thread
 * instead.
 */
package de.elmenex.messeapp.core.match

internal class ConnectRequestAction(
	private val onResult: ((ConnectResult) -> Unit)?,
	private val token: String,
) {
	fun connectWithRetry(onRetry: (() -> Unit)?) {
		try {
			BackendHelper.matchService.connectProfile(BackendHelper.connectProfileCallbackFor(onResult), token)
		} catch (e: IllegalStateException) {
			BackendHelper.runOnMainThreadFor(InternalErrorAction(onResult)::invoke)
		}
	}
}
