/*
 * Adds the polygons for one item through the fragment's polygonManager when run is called.
 */
package solrarix.googlemaps

import solrarix.map.items.PolygonItem

class SetLevelPolygonsJob(
    private val fragment: GMSolrarixFragment,
    private val item: PolygonItem
) {
    suspend fun run() {
        fragment.polygonManager.addPolygonsForItem(item)
    }
}
