/*
 * Turns a list of deferred values into a channel that yields their results in completion order.
 * Each loop step selects over the set of pending deferreds, sends the first result that arrives
 * and removes that deferred from the set. Duplicates in the list collapse into a single entry.
 */
package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.selects.select

fun <V, T : Deferred<V>> CoroutineScope.awaitChannel(list: List<T>): ReceiveChannel<V> = produce {
    val pending = list.toMutableSet()

    while (pending.isNotEmpty()) {
        val result = pending.selectAndRemove()
        send(result)
    }
}

// Awaits whichever deferred completes first and removes it from the set
private suspend fun <V, T : Deferred<V>> Set<T>.selectAndRemove(): V {
    var d: T? = null

    val res = select<V> {
        forEach { check ->
            check.onAwait { v ->
                d = check
                return@onAwait v
            }
        }
    }

    // The receiver is the mutable set made in awaitChannel, so the cast holds, and each removal
    // shrinks the loop's pending set.
    d?.let { (this as MutableCollection<T>).remove(it) }

    return res
}
