/*
 * Reports false to the optional callback when the deletion request itself fails.
 */
package de.elmenex.messeapp.core.match

internal class DeleteProfileFallback(private val callback: ((Boolean) -> Unit)?) : () -> Unit {
    override fun invoke() {
        callback?.invoke(false)
    }
}
