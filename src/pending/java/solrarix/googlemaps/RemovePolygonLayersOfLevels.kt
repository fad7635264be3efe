package solrarix.googlemaps

import solrarix.map.items.PolygonItem

class RemovePolygonLayersOfLevels(
    private val fragment: GMSolrarixFragment,
    private val items: List<PolygonItem>
) {
    /**
     * Removes polygons from each item's textItems sets; empty list does nothing.
     */
    suspend fun run() = items.forEach { item ->
        fragment.polygonManager.removePolygons(fragment.solrarixData.textItems.setsFor(item))
    }
}
