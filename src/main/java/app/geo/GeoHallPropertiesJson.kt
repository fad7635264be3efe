/*
 * Jackson builds this record from a JSON object through the annotated constructor and ignores
 * unknown keys; display_point is parsed as a nested GeoPointJson.
 */
package app.geo

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoHallPropertiesJson @JsonCreator constructor(
    @JsonProperty("name")
    val name: String,
    @JsonProperty("display_point")
    val displayPoint: GeoPointJson,
    @JsonProperty("level_id")
    val levelId: String,
)
