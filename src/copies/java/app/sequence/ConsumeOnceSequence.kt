/*
 * Wraps a sequence so that only the first iterator() call gets its iterator; every later call
 * throws IllegalStateException.
 */
package app.sequence

import java.util.concurrent.atomic.AtomicReference

internal class ConsumeOnceSequence<T>(sequence: Sequence<T>) : Sequence<T> {
    private val sequenceRef: AtomicReference<Sequence<T>?>

    init {
        sequenceRef = AtomicReference(sequence)
    }

    override fun iterator(): Iterator<T> {
        // getAndSet makes the handoff atomic across threads.
        val sequence = sequenceRef.getAndSet(null)
            ?: error("This sequence can be consumed only once.")
        return sequence.iterator()
    }
}
