/*
 * Immutable pairing of an element with its position, as IndexedIterator yields it.
 */
package app.iterable

data class IndexedValue<out T> (val index: Int, val value: T)
