package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The topic switcher content of a series of topics; all three lists must be present.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GarteToContentWebserviceResponse @JsonCreator constructor(
        @JsonProperty("files") val files: ArrayList<GarteToFilesJson>,
        @JsonProperty("content") val content: ArrayList<GarteToContentJson>,
        @JsonProperty("topics") val topics: ArrayList<GarteToTopicsJson>
)
