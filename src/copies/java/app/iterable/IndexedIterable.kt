/*
 * Makes a re-iterable indexed view, since each iterator() call wraps a fresh iterator.
 */
package app.iterable

internal class IndexedIterable<out T> (private val iteratorFactory: () -> Iterator<T>) :
    Iterable<IndexedValue<T>> {
    override fun iterator(): Iterator<IndexedValue<T>> =
        IndexedIterator(iteratorFactory())
}
