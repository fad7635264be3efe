package solrarix.map.items

import app.geo.GeoStandPropertiesJson
import geojson.Feature
import geojson.PolygonGeometry
import org.json.JSONObject

class PolygonGroupFeature(
    geoJsonFeature: Feature,
    geoJsonProperties: JSONObject,
) : GeoJsonFeature<PolygonGeometry, GeoStandPropertiesJson>(
    geoJsonFeature,
    geoJsonProperties,
) {

    /**
     * Converted once during construction, so every read returns the same object.
     */
    override val properties: GeoStandPropertiesJson = mapper.convertValue(rawProperties, GeoStandPropertiesJson::class.java)

}
