package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The texts of one fair edition in one language; file is the id of a file of the response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GarteToTopicLocalizedJson @JsonCreator constructor(
        @JsonProperty("title") val title: String?,
        @JsonProperty("subtitle") val subtitle: String?,
        @JsonProperty("file") val file: String?
)
