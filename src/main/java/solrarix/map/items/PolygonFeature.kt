/*
 * Wraps a GeoJSON polygon feature and converts its raw JSON properties into GeoLevelPropertiesJson
 * when the object is built.
 */
package solrarix.map.items

import app.geo.GeoLevelPropertiesJson
import com.google.maps.android.data.geojson.GeoJsonFeature as Feature
import com.google.maps.android.data.geojson.GeoJsonPolygon
import org.json.JSONObject

class PolygonFeature(
    geoJsonFeature: Feature,
    geoJsonProperties: JSONObject,
) : GeoJsonFeature<GeoJsonPolygon, GeoLevelPropertiesJson>(
    geoJsonFeature,
    geoJsonProperties,
) {

    /**
     * This runs after the base class constructor, so rawProperties and mapper are already set. The
     * conversion happens once per instance.
     */
    override val properties: GeoLevelPropertiesJson = mapper.convertValue(rawProperties, GeoLevelPropertiesJson::class.java)

}
