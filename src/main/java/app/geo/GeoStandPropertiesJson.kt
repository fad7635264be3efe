/*
 * Jackson builds a stand record from JSON with a name, a numeric priority, a nested display point,
 * a hall id and a nullable logo; unknown keys are ignored.
 */
package app.geo

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class GeoStandPropertiesJson @JsonCreator constructor(
    @JsonProperty("name")
    val name: String,
    @JsonProperty("priority")
    val priority: Double,
    @JsonProperty("display_point")
    val displayPoint: GeoPointJson,
    @JsonProperty("hall_id")
    val hallId: String,
    @JsonProperty("logo")
    val logo: LogoJson?,
)
