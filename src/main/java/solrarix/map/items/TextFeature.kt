/*
 * Wraps a GeoJSON polygon feature and converts its raw JSON properties into GeoUnitPropertiesJson
 * when the object is built.
 */
package solrarix.map.items

import app.geo.GeoUnitPropertiesJson
import com.google.maps.android.data.geojson.GeoJsonFeature as Feature
import com.google.maps.android.data.geojson.GeoJsonPolygon
import org.json.JSONObject

class TextFeature(
    geoJsonFeature: Feature,
    geoJsonProperties: JSONObject,
) : GeoJsonFeature<GeoJsonPolygon, GeoUnitPropertiesJson>(
    geoJsonFeature,
    geoJsonProperties
) {

    /**
     * This runs after the base class constructor, so rawProperties and mapper are already set.
     */
    override val properties: GeoUnitPropertiesJson = mapper.convertValue(rawProperties, GeoUnitPropertiesJson::class.java)

}
