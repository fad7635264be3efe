/*
 * Has BackendHelper's main-thread runner report INTERNAL_ERROR to the result callback, if one was
 * given.
 */
package de.elmenex.messeapp.core.match

internal class ConnectErrorHandler(
	private val onResult: ((ConnectResult) -> Unit)?,
) {
	operator fun invoke() {
		BackendHelper.runOnMainThreadFor(InternalErrorNotifier(onResult)::invoke)
	}
}
