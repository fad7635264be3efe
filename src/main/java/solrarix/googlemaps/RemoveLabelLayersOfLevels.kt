package solrarix.googlemaps

import solrarix.map.items.PolygonItem

class RemoveLabelLayersOfLevels(
    private val fragment: GMSolrarixFragment,
    private val items: List<PolygonItem>
) {
    suspend fun run() = items.forEach { item ->
        fragment.apply {
            // Removes polygons built from each item's linesByHall sets via polygonManager.
            polygonManager.removePolygons(solrarixData.linesByHall.getItemsForKey(item))
        }
    }
}
