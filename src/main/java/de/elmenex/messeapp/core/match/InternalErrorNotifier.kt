/*
 * On each invoke, passes INTERNAL_ERROR to the result callback, if one was given.
 */
package de.elmenex.messeapp.core.match

internal class InternalErrorNotifier(
	private val onResult: ((ConnectResult) -> Unit)?,
) {
	operator fun invoke() {
		onResult?.invoke(ConnectResult.INTERNAL_ERROR)
	}
}
