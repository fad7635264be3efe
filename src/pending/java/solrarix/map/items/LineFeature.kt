package solrarix.map.items

import app.geo.GeoOpeningPropertiesJson
import geojson.Feature
import geojson.LineGeometry
import org.json.JSONObject

class LineFeature(
    geoJsonFeature: Feature,
    geoJsonProperties: JSONObject,
) : GeoJsonFeature<LineGeometry, GeoOpeningPropertiesJson>(
    geoJsonFeature,
    geoJsonProperties,
) {

    /**
     * Converted once during construction, so every read returns the same object.
     */
    override val properties: GeoOpeningPropertiesJson = mapper.convertValue(rawProperties, GeoOpeningPropertiesJson::class.java)

}
