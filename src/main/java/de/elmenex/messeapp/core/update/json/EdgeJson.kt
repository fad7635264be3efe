/*
 * Jackson-bound edge that reads a type string, a target id and a numeric weight from same-named
 * keys, ignoring any unknown keys.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class EdgeJson @JsonCreator constructor(
        @JsonProperty("type") val type: String,
        @JsonProperty("target") val target: String,
        @JsonProperty("weight") val weight: Double
)
