package solrarix.map.items

import app.geo.GeoUnitPropertiesJson
import geojson.Feature
import geojson.PolygonGeometry
import org.json.JSONObject

class TextFeature(
    geoJsonFeature: Feature,
    geoJsonProperties: JSONObject,
) : GeoJsonFeature<PolygonGeometry, GeoUnitPropertiesJson>(
    geoJsonFeature,
    geoJsonProperties
) {

    /**
     * Converted once during construction, so every read returns the same object.
     */
    override val properties: GeoUnitPropertiesJson = mapper.convertValue(rawProperties, GeoUnitPropertiesJson::class.java)

}
