package app.sequence

fun <T : Any> generateSequence(seed: T?, nextFunction: (T) -> T?): Sequence<T> =
    when {
        // A null seed gives an empty sequence, and nextFunction is never called.
        seed == null -> EmptySequence
        else -> GeneratorSequence({ seed }, nextFunction)
    }

/**
 * A second iteration throws instead of reusing the exhausted iterator.
 */
fun <T> Iterator<T>.asSequence(): Sequence<T> = Sequence { this }.constrainOnce()

/**
 * Returns this sequence as a [ConsumeOnceSequence], which guarantees that it can be iterated only once.
 * Otherwise returns this sequence if it is already a [ConsumeOnceSequence].
 */
fun <T> Sequence<T>.constrainOnce(): Sequence<T> = when {
    // Already constrained sequences are returned as they are rather than wrapped again.
    this is ConsumeOnceSequence<*> -> this
    else -> ConsumeOnceSequence(this)
}
