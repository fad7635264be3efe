/*
 * Jackson reads a category string and a hall_id string from a JSON object into this record and
 * ignores other keys.
 */
package app.geo

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoUnitPropertiesJson @JsonCreator constructor(
    @JsonProperty("category")
    val category: String,
    @JsonProperty("hall_id")
    val hallId: String,
)
