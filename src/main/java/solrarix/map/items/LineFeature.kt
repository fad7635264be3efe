/*
 * Wraps a GeoJSON line-string feature and converts its raw JSON properties into
 * GeoOpeningPropertiesJson when the object is built.
 */
package solrarix.map.items

import app.geo.GeoOpeningPropertiesJson
import com.google.maps.android.data.geojson.GeoJsonFeature as Feature
import com.google.maps.android.data.geojson.GeoJsonLineString
import org.json.JSONObject

class LineFeature(
    geoJsonFeature: Feature,
    geoJsonProperties: JSONObject,
) : GeoJsonFeature<GeoJsonLineString, GeoOpeningPropertiesJson>(
    geoJsonFeature,
    geoJsonProperties,
) {

    /**
     * This runs after the base class constructor, so rawProperties and mapper are already set. The
     * conversion happens once per instance.
     */
    override val properties: GeoOpeningPropertiesJson = mapper.convertValue(rawProperties, GeoOpeningPropertiesJson::class.java)

}
