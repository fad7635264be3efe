/*
 * Prepares a map level for the given polygon item. It first clears the layers for the listed
 * levels, then starts three child coroutines in the receiver scope: one runs SetLevelPolygonsJob,
 * one adds the item's halls and one adds its lines. Only the last of these jobs is returned.
 */
package solrarix.googlemaps

import solrarix.map.items.PolygonItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private suspend inline fun CoroutineScope.levelSetupCoroutine(
  fragment: GMSolrarixFragment,
  items: List<PolygonItem>,
  item: PolygonItem,
): Job {
  // This runs before any launch, so the old level layers are removed before any new polygons are
  // queued.
  fragment.removeLayersOfLevels(items)

  launch { SetLevelPolygonsJob(fragment, item).run() }

  launch {
    val polygonManager = fragment.polygonManager
    val solrarixData = fragment.solrarixData

    val polygons = solrarixData.hallsByLevel.getItemsForKey(item)
    polygonManager.addPolygons(polygons)
  }

  // Only this job is returned, so a caller that joins it does not wait for the two earlier
  // launches.
  return launch {
    val polygonManager = fragment.polygonManager
    val solrarixData = fragment.solrarixData

    val lines = solrarixData.linesByHall.getItemsForKey(item)
    polygonManager.addPolygons(lines)
  }
}
