package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The texts of one topic switcher entry in one language; file is the id of a file of the response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GarteToLocalizedJson @JsonCreator constructor(
        @JsonProperty("title") val title: String?,
        @JsonProperty("subtitle") val subTitle: String?,
        @JsonProperty("infotext") val infotext: String?,
        @JsonProperty("file") val file: String?
)
