/*
 * Reports failure by passing false to the optional result handler, and does nothing when no
 * handler is set.
 */
package de.elmenex.messeapp.core.match

internal class NotifyFalseCallback internal constructor(private val onResult: Function1<Boolean, Unit>?) :
    Function0<Unit> {
    override fun invoke() {
        onResult?.invoke(false)
    }

}
