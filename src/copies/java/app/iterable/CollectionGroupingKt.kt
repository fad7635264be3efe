/*
 * Counts the source elements per key, keeping keys in first-seen order; the first loop bumps one
 * Ref.IntRef per key, and the second swaps each holder for its Int in the same map.
 */
package app.iterable

import kotlin.jvm.internal.Ref

fun <T, K> Grouping<T, K>.eachCount(): Map<K, Int> {
    // counts are collected in mutable holders first and replaced by their values afterwards
    val counts = LinkedHashMap<K, Any?>()
    val source = sourceIterator()
    while (source.hasNext()) {
        val key = keyOf(source.next())
        var counter = counts[key]
        if (counter == null && !counts.containsKey(key)) {
            counter = Ref.IntRef()
        }
        (counter as Ref.IntRef).element++
        counts[key] = counter
    }
    for (entry in counts.entries) {
        entry.setValue((entry.value as Ref.IntRef).element)
    }
    @Suppress("UNCHECKED_CAST")
    return counts as Map<K, Int>
}
