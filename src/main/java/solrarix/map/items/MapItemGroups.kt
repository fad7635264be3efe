/*
 * Holds the items grouped under each key item, supports lookup by one key or by several, and
 * iterates all grouped items as one flat list.
 */
package solrarix.map.items

import kotlin.collections.emptySet
import kotlin.collections.flatten
import kotlin.collections.toList

class MapItemGroups<M : MapItem<*>>(
    private val map: Map<out MapItem<*>, Set<M>>
) : Iterable<M> {

    /**
     * Built on first iteration. An item that sits in two groups appears twice here, while
     * getItemsForKeys merges into a set and keeps it once.
     */
    private val allItems: List<M> by lazy {
        map.values.flatten().toList()
    }

    fun getItemsForKeys(key: Iterable<MapItem<*>>): Set<M> {
        val items = mutableSetOf<M>()
        key.forEach {
            items.addAll(getItemsForKey(it))
        }
        return items
    }

    fun getItemsForKey(key: MapItem<*>): Set<M> {
        // A key with no group gives an empty set, never null.
        return map[key] ?: emptySet()
    }

    override fun iterator(): ListIterator<M> {
        return allItems.listIterator()
    }

}
