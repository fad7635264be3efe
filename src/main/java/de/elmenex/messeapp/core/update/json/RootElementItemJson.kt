/*
 * Jackson binding for one root element entry, with a title, icons, an icon mode and a target id
 * read from the "target" key.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * All five fields are nullable, so any key may be missing, and unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RootElementItemJson @JsonCreator constructor(
        @JsonProperty("title") val title: String?,
        @JsonProperty("target") val targetId: String?,
        @JsonProperty("icon") val icon: String?,
        @JsonProperty("iconSelected") val iconSelected: String?,
        @JsonProperty("iconMode") val iconMode: String?
)
