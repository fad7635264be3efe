/*
 * Removes the markers, polygons and logos built from each item's standsByHall set, one item after
 * another.
 */
package solrarix.googlemaps

import solrarix.map.items.PolygonItem

class RemoveLevelLayersJob(
    private val fragment: GMSolrarixFragment,
    private val items: List<PolygonItem>
) {
    suspend fun run() = items.forEach { item ->
        fragment.apply {
            mapMarkerManager.removeAllMarkers(solrarixData.standsByHall.getItemsForKey(item))
            // The standsByHall lookup is repeated for each manager rather than stored once.
            polygonManager.removePolygons(solrarixData.standsByHall.getItemsForKey(item))
            standLogoManager.removeLogos(solrarixData.standsByHall.getItemsForKey(item))
        }
    }
}
