package solrarix.map.items

import app.geo.GeoLevelPropertiesJson
import geojson.Feature
import geojson.PolygonGeometry
import org.json.JSONObject

class PolygonFeature(
    geoJsonFeature: Feature,
    geoJsonProperties: JSONObject,
) : GeoJsonFeature<PolygonGeometry, GeoLevelPropertiesJson>(
    geoJsonFeature,
    geoJsonProperties,
) {

    /**
     * Converted once during construction, so every read returns the same object.
     */
    override val properties: GeoLevelPropertiesJson = mapper.convertValue(rawProperties, GeoLevelPropertiesJson::class.java)

}
