/*
 * Jackson reads the single hall_id string of a JSON object into this record and ignores all other
 * keys.
 */
package app.geo

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoOpeningPropertiesJson @JsonCreator constructor(
    @JsonProperty("hall_id")
    val hallId : String
)
