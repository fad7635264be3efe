package solrarix.googlemaps

import solrarix.map.items.MarkerItem
import solrarix.map.items.PolygonItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScheduleVisibilityJob(
    private val fragment: GMSolrarixFragment,
    private val item: PolygonItem,
    private val marker: MarkerItem?,
    private val markers: Set<MarkerItem>?
) {
    // The three visibility updates run as separate coroutines in the given scope.
    fun run(scope: CoroutineScope) {
        // Launched without joining, so run returns before any update finishes and the three may
        // finish in any order; marker and markers may be null.
        scope.launch {
            fragment.resumeHandleTextMarkerVisibilities(item, marker, markers)
        }
        scope.launch {
            fragment.resumeHandlePolygonVisibilities(item, marker, markers)
        }
        scope.launch {
            fragment.resumeHandleLogoVisibilities(item, marker, markers)
        }
    }
}
