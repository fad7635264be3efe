/*
 * Jackson reads a localized Poi block into this class: the "default" content is required and the
 * "de" content is optional.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown=true)
data class LocalizedPoiBlockJson @JsonCreator constructor(
    @JsonProperty("default") val defaultLang: LocalizedPoiContentJson,
    @JsonProperty("de") val de: LocalizedPoiContentJson?
)
