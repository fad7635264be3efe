/*
 * Jackson reads a localized location block into this class, with required "default" address
 * content and optional "de" content that stays null when absent.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown=true)
data class LocalizedLocationBlockJson @JsonCreator constructor(
    @JsonProperty("default") val defaultLang: LocalizedLocationContentJson,
    @JsonProperty("de") val de: LocalizedLocationContentJson?
)
