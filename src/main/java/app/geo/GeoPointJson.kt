/*
 * Jackson builds a point from a JSON object with a type string and a coordinates array that
 * GeoPointDeserializer parses; the array holds longitude first and latitude second.
 */
package app.geo

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.google.android.gms.maps.model.LatLng

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoPointJson @JsonCreator constructor(
    @JsonProperty("type")
    val type: String,
    @JsonDeserialize(using = GeoPointDeserializer::class)
    @JsonProperty("coordinates")
    val coordinates: ArrayList<GeoCoordinate>
) {
    /**
     * Reads index 1, so a coordinates list shorter than two throws on access.
     */
    val latitude: GeoCoordinate
        get() = coordinates[1]
    val longitude: GeoCoordinate
        get() = coordinates[0]

    /**
     * Swaps the stored order because LatLng takes latitude first: coordinates [13.4, 52.5] give
     * LatLng(52.5, 13.4).
     */
    fun toLatLng() = LatLng(latitude, longitude)

}

typealias GeoCoordinate = Double
