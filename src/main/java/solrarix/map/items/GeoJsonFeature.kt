package solrarix.map.items

import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.data.Geometry
import com.google.maps.android.data.geojson.GeoJsonLineString
import com.google.maps.android.data.geojson.GeoJsonPolygon
import org.json.JSONObject

/**
 * One parsed GeoJSON feature of the hall plan with its "properties" object, which subclasses convert
 * into their typed properties through mapper.
 */
abstract class GeoJsonFeature<G : Geometry, P>(
    val geoJsonFeature: com.google.maps.android.data.geojson.GeoJsonFeature,
    geoJsonProperties: JSONObject,
) {

    protected val mapper = ObjectMapper()

    /**
     * The feature's "properties" as plain maps, lists and values.
     */
    protected val rawProperties: Map<*, *> = mapper.readValue(geoJsonProperties.toString(), Map::class.java)

    abstract val properties: P

    val id: String
        get() = geoJsonFeature.id

    @Suppress("UNCHECKED_CAST")
    val geometry: G
        get() = geoJsonFeature.geometry as G

    /**
     * The point lists to draw: a polygon's rings, or a line's points as one list.
     */
    val coordinates: List<List<LatLng>>
        get() = when (val shape = geoJsonFeature.geometry) {
            is GeoJsonPolygon -> shape.coordinates
            is GeoJsonLineString -> listOf(shape.coordinates)
            else -> emptyList()
        }

}
