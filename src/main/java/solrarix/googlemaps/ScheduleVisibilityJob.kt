/*
 * Starts the text-marker, polygon and logo visibility updates for one item and its marker set in a
 * scope the caller supplies; run returns once they are launched, without waiting for them.
 */
package solrarix.googlemaps

import solrarix.map.items.HallItem
import solrarix.map.items.PolygonItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScheduleVisibilityJob(
    private val fragment: GMSolrarixFragment,
    private val item: PolygonItem,
    private val marker: HallItem?,
    private val markers: Set<HallItem>?
) {
    // The three visibility updates run as separate coroutines in the given scope.
    fun run(scope: CoroutineScope) {
        scope.launch {
            // A null markers set is passed on as an empty set.
            fragment.handleTextMarkerVisibilities(item, marker, markers.orEmpty())
        }
        scope.launch {
            fragment.handlePolygonVisibilities(item, marker, markers.orEmpty())
        }
        scope.launch {
            fragment.handleLogoVisibilities(item, marker, markers.orEmpty())
        }
    }
}
