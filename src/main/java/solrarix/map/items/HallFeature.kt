/*
 * Types a hall polygon feature of the plan: the geometry is read as a GeoJsonPolygon and the raw
 * properties are converted into GeoHallPropertiesJson by the base class's mapper.
 */
package solrarix.map.items

import app.geo.GeoHallPropertiesJson
import com.google.maps.android.data.geojson.GeoJsonFeature as Feature
import com.google.maps.android.data.geojson.GeoJsonPolygon
import org.json.JSONObject

class HallFeature(
    geoJsonFeature: Feature,
    geoJsonProperties: JSONObject,
) : GeoJsonFeature<GeoJsonPolygon, GeoHallPropertiesJson>(
    geoJsonFeature,
    geoJsonProperties,
) {

    /**
     * Converted once during construction, so every read returns the same object.
     */
    override val properties: GeoHallPropertiesJson = mapper.convertValue(rawProperties, GeoHallPropertiesJson::class.java)

}
