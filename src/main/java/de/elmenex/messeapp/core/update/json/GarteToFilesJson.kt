package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * A file of the topic switcher, relative to the content backend's base URL. A changed version makes the
 * file download again.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GarteToFilesJson @JsonCreator constructor(
        @JsonProperty("id") val id: String,
        @JsonProperty("filename") val filename: String,
        @JsonProperty("version") val version: Long
)
