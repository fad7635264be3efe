/*
 * Pairs each element of the wrapped iterator with a running index that starts at 0 and is taken
 * before the element is fetched; hasNext defers to the wrapped iterator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.iterable

internal class IndexedIterator<out T> (private val iterator: Iterator<T>) : Iterator<IndexedValue<T>> {
    private var index = 0
    override fun hasNext(): Boolean = iterator.hasNext()
    override fun next(): IndexedValue<T> {
        val currentIndex = index++
        // the index turns negative once it runs past Int.MAX_VALUE
        if (currentIndex < 0) throwIndexOverflow()
        return IndexedValue(currentIndex, iterator.next())
    }
}
