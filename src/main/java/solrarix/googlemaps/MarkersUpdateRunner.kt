/*
 * For each polygon group in turn, compares the icon markers the manager holds for it with those
 * the group lists. Stale markers are removed before missing ones are added.
 */
package solrarix.googlemaps

import solrarix.map.items.IconMarkerItem
import solrarix.map.items.PolygonGroupItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend inline fun CoroutineScope.markersUpdateRunner(
  groups: Iterable<PolygonGroupItem<*>>,
  markerManager: MapMarkerManager,
) {
  for (it in groups) {
    // The loop suspends here until this group's update finishes on the main dispatcher, and only
    // then starts the next group.
    withContext(Dispatchers.Main) {
      val current = markerManager.getMarkersFor(it).filterIsInstance<IconMarkerItem>()
      val markers = it.markers.filterIsInstance<IconMarkerItem>()

      val removedMarkers = current - markers
      val newMarkers = markers - current

      // Only IconMarkerItem entries are compared, so markers of other types are neither removed
      // nor added.
      with(markerManager) { it.removeMarkers(removedMarkers) }
      markerManager.addMarkers(it, newMarkers)
      it
    }
  }
}
