/*
 * Brings each group's displayed icon markers in line with the group's own marker list. Groups are
 * handled one at a time, and the work for each runs on the main dispatcher.
 */
package solrarix.googlemaps

import solrarix.map.items.IconMarkerItem
import solrarix.map.items.PolygonGroupItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend inline fun CoroutineScope.markersUpdateLoop(
  groups: Iterable<PolygonGroupItem<*>>,
  markerManager: MapMarkerManager,
) {
  for (it in groups) {
    withContext(Dispatchers.Main) {
      val current = markerManager.getMarkersFor(it).filterIsInstance<IconMarkerItem>()
      val markers = it.markers.filterIsInstance<IconMarkerItem>()

      // List minus list drops every element that appears in the other list. With current [a, b]
      // and wanted [b, c], a is removed, c is added and b is left untouched.
      val removedMarkers = current - markers
      val newMarkers = markers - current

      with(markerManager) { it.removeMarkers(removedMarkers) }
      markerManager.addMarkers(it, newMarkers)
      it
    }
  }
}
