/*
 * Wraps a GeoJSON polygon feature and converts its raw JSON properties into GeoStandPropertiesJson
 * when the object is built.
 */
package solrarix.map.items

import app.geo.GeoStandPropertiesJson
import com.google.maps.android.data.geojson.GeoJsonFeature as Feature
import com.google.maps.android.data.geojson.GeoJsonPolygon
import org.json.JSONObject

class PolygonGroupFeature(
    geoJsonFeature: Feature,
    geoJsonProperties: JSONObject,
) : GeoJsonFeature<GeoJsonPolygon, GeoStandPropertiesJson>(
    geoJsonFeature,
    geoJsonProperties,
) {

    /**
     * This runs after the base class constructor, so rawProperties and mapper are already set. The
     * conversion happens once per instance.
     */
    override val properties: GeoStandPropertiesJson = mapper.convertValue(rawProperties, GeoStandPropertiesJson::class.java)

}
