/*
 * Jackson builds logo placement data from JSON: an image file name, a nested display point, and
 * width, height and rotation as doubles; unknown keys are ignored.
 */
package app.geo

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class LogoJson @JsonCreator constructor(
    @JsonProperty("file_name")
    val fileName: String,
    @JsonProperty("display_point")
    val displayPoint: GeoPointJson,
    @JsonProperty("width")
    val width: Double,
    @JsonProperty("height")
    val height: Double,
    @JsonProperty("rotation")
    val rotation: Double
)
