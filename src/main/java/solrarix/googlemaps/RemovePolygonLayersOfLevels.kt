package solrarix.googlemaps

import solrarix.map.items.PolygonItem

class RemovePolygonLayersOfLevels(
    private val fragment: GMSolrarixFragment,
    private val items: List<PolygonItem>
) {
    /**
     * Removes polygons from each item's unitsByHall sets; empty list does nothing.
     */
    suspend fun run() = items.forEach { item ->
        fragment.polygonManager.removePolygons(fragment.solrarixData.unitsByHall.getItemsForKey(item))
    }
}
