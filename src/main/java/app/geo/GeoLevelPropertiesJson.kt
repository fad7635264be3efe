/*
 * Jackson builds this record from a JSON object with an integer ordinal and a short_name string,
 * and skips any other keys.
 */
package app.geo

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoLevelPropertiesJson @JsonCreator constructor(
    @JsonProperty("ordinal")
    val ordinal: Int,
    @JsonProperty("short_name")
    val shortName: String,
)
