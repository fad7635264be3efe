/*
 * A map item that also carries the markers shown for its feature.
 */
package solrarix.map.items

import com.google.android.gms.maps.model.PolygonOptions

sealed class PolygonGroupItem<F : GeoJsonFeature<*, *>>(
    feature: F,
    polygonOptions: List<PolygonOptions>
) : MapItem<F>(
    feature,
    polygonOptions
) {
    /**
     * Adding a marker whose class and mapItemId match one already here leaves the existing entry
     * unchanged.
     */
    val markers: MutableSet<MapMarkerOptions> = mutableSetOf()
}
