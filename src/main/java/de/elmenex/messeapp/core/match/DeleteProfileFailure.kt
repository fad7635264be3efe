/*
 * Passes false to the optional callback to report a failed deletion.
 */
package de.elmenex.messeapp.core.match

internal class DeleteProfileFailure(private val callback: ((Boolean) -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke(false)
    }
}
