/*
 * Base for marker descriptions, identified by mapItemId.
 */
package solrarix.map.items

import com.google.android.gms.maps.model.LatLng

sealed class MapMarkerOptions(
    val mapItemId: String,
    val position: LatLng,
) {

    /**
     * Only the concrete class and mapItemId count. A text marker and an icon marker with the same
     * id differ, and a marker that has moved stays equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MapMarkerOptions
        if (mapItemId != other.mapItemId) return false
        return true
    }

    override fun hashCode(): Int {
        return mapItemId.hashCode()
    }

}
