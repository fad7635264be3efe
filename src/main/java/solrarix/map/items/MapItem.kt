/*
 * Base for drawable map items, holding a GeoJSON feature and its polygon options. Identity comes
 * from the feature id, so items can act as map and set keys.
 */
package solrarix.map.items

import com.google.android.gms.maps.model.PolygonOptions

sealed class MapItem<F : GeoJsonFeature<*, *>>(
    val feature: F,
    val polygonOptions: List<PolygonOptions>,
) {
    val featureId
        get() = feature.id

    /**
     * Two items are equal only if they are the same concrete class with the same feature id.
     * Polygon options are ignored, so a restyled copy still matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MapItem<*>
        if (featureId != other.featureId) return false
        return true
    }

    override fun hashCode(): Int {
        return featureId.hashCode()
    }

}
