/*
 * Jackson reads a localized block into this class, pairing the required "default" content with
 * optional "de" content.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
data class LocalizedBlockJson @JsonCreator constructor(
    @JsonProperty("default") val defaultLang: LocalizedContentJson,
    @JsonProperty("de") val de: LocalizedContentJson?
)
