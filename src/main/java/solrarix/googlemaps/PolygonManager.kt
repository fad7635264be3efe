/*
 * Draws the polygons of map items on a GoogleMap, indexes them both per item and by the item's
 * featureId, and moves the camera to show an item's polygons. Adding and removing switch to the
 * main dispatcher. An item's polygonOptions are drawn only the first time it is added; later adds
 * just replay the listener. Focusing first re-centres the camera at the current zoom and, if the
 * polygons still do not fit, zooms to their bounds. User gestures stay disabled while either
 * animation runs.
 */
package solrarix.googlemaps

import android.graphics.Rect
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.Projection
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polygon
import com.squareup.inject.assisted.Assisted
import com.squareup.inject.assisted.AssistedInject
import solrarix.map.items.MapItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class PolygonManager @AssistedInject constructor(
        @Assisted private val googleMap: GoogleMap
) {
    @AssistedInject.Factory
    interface Factory {
        fun create(googleMap: GoogleMap): PolygonManager
    }

    /**
     * Holds one entry per drawn item, with its polygons in the order they were added to the map.
     */
    private val polygonsByItem = mutableMapOf<MapItem<*>, MutableList<Polygon>>()

    /**
     * Keyed by featureId, so for an item with several polygons, each one overwrites the last and
     * only the final polygon stays reachable by tag.
     */
    private val polygonsByTag = mutableMapOf<String, Polygon>()

    /**
     * The Boolean is false when a polygon was just drawn and true when it already existed;
     * assigning a non-null listener replays every existing polygon with true.
     */
    var polygonListener: ((MapItem<*>, Polygon, Boolean) -> Unit)? = null
        set(value) {
            field = value

            if (value != null) {
                polygonsByItem.forEach { (item, polygons) ->
                    polygons.forEach {
                        value(item, it, true)
                    }
                }
            }
        }

    var polygonRemovedListener: ((MapItem<*>) -> Unit)? = null

    suspend fun addPolygons(items: Iterable<MapItem<*>>) = withContext(Dispatchers.Main) {
        items.forEach {
            addPolygonsForItem(it)
        }
    }

    /**
     * An item already present is not redrawn; its existing polygons are only passed to the
     * listener again, with true.
     */
    suspend fun addPolygonsForItem(item: MapItem<*>) = withContext(Dispatchers.Main) {
        val polygons = polygonsByItem[item]
        if (polygons == null) {
            addPolygonsToMap(item)
        } else {
            val listener = polygonListener ?: return@withContext
            polygons.forEach {
                listener(item, it, true)
            }
        }
    }

    /**
     * yield() after each polygon lets other main-thread work run between additions, so an item
     * with many polygons does not block the thread in one stretch.
     */
    private suspend fun addPolygonsToMap(item: MapItem<*>) {
        item.polygonOptions.forEach {
            val polygon = googleMap.addPolygon(it)
            polygon.tag = item.featureId
            polygonsByTag[item.featureId] = polygon

            polygonsByItem.getOrPut(item) { mutableListOf() }.add(polygon)
            polygonListener?.invoke(item, polygon, false)
            yield()
        }
    }

    fun getPolygonByTag(tag: String): Polygon? {
        return polygonsByTag[tag]
    }

    suspend fun removePolygons(items: Iterable<MapItem<*>>) = withContext(Dispatchers.Main) {
        items.forEach {
            removePolygonsForItem(it)
        }
    }

    /**
     * Tags were set to featureId when the polygon was added, so removing by tag clears the
     * matching tag entry. The removed listener fires even when the item had no polygons.
     */
    suspend fun removePolygonsForItem(item: MapItem<*>) = withContext(Dispatchers.Main) {
        polygonsByItem.remove(item)?.forEach {
            polygonsByTag.remove(it.tag)
            it.remove()
        }

        polygonRemovedListener?.invoke(item)
    }

    /**
     * Does nothing for an item that has no drawn polygons. The camera moves only when some part of
     * the bounds falls outside visibleRect.
     */
    fun focusOnItem(item: MapItem<*>, visibleRect: Rect) {
        val polygons = polygonsByItem[item] ?: return

        val bounds = computeBounds(polygons)

        if (!isBoundsVisible(bounds, visibleRect)) {
            fitCameraToBounds(bounds, visibleRect)
        }
    }

    private fun computeBounds(polygons: List<Polygon>): LatLngBounds {
        val builder = LatLngBounds.builder()

        polygons.forEach { polygon ->
            polygon.points.forEach {
                builder.include(it)
            }
        }

        return builder.build()
    }

    private fun isPointVisible(rect: Rect, point: LatLng, projection: Projection): Boolean {
        val screenPoint = projection.toScreenLocation(point)

        return rect.contains(screenPoint.x, screenPoint.y)
    }

    /**
     * Only the southwest and northeast corners are projected to screen pixels, and both must lie
     * inside rect.
     */
    private fun isBoundsVisible(bounds: LatLngBounds, rect: Rect): Boolean {
        val projection = googleMap.projection

        return isPointVisible(rect, bounds.southwest, projection) &&
                isPointVisible(rect, bounds.northeast, projection)
    }

    /**
     * Keeps the current zoom and bearing and centres on the bounds over 300 ms; onFinish checks
     * again and, if needed, calls animateToBounds.
     */
    private fun fitCameraToBounds(bounds: LatLngBounds, rect: Rect) {
        val cameraPosition = CameraPosition.Builder()
            .target(bounds.center)
            .zoom(googleMap.cameraPosition.zoom)
            .bearing(googleMap.cameraPosition.bearing)
            .build()

        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.animateCamera(
            CameraUpdateFactory.newCameraPosition(cameraPosition),
            300,
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    // Centering alone was not enough, so zoom out to fit the whole bounds
                    if (!isBoundsVisible(bounds, rect)) {
                        animateToBounds(bounds)
                    } else {
                        googleMap.uiSettings.setAllGesturesEnabled(true)
                    }
                }

                override fun onCancel() {
                    googleMap.uiSettings.setAllGesturesEnabled(true)
                }
            }
        )
    }

    /**
     * Fits the bounds with 100 pixels of padding over 800 ms. Gestures come back on both finish
     * and cancel.
     */
    private fun animateToBounds(bounds: LatLngBounds) {
        googleMap.uiSettings.setAllGesturesEnabled(false)
        googleMap.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds, 100),
            800,
            object : GoogleMap.CancelableCallback {
                override fun onFinish() {
                    googleMap.uiSettings.setAllGesturesEnabled(true)
                }

                override fun onCancel() {
                    googleMap.uiSettings.setAllGesturesEnabled(true)
                }
            }
        )
    }
}
