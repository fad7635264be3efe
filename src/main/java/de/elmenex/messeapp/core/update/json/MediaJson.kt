/*
 * Jackson maps a media entry's short JSON keys "u", "v", "tu" and "ty" onto readable fields, with
 * thumbnail URL and content type nullable.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown=true)
data class MediaJson @JsonCreator constructor(
    @JsonProperty("u") val url: String,
    @JsonProperty("v") val version: Long,
    @JsonProperty("tu") val thumbnailUrl: String?,
    @JsonProperty("ty") val contentType: String?
)
