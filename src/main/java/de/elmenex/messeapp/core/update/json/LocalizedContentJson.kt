/*
 * Jackson reads one language's name, opening and info text into this class, and LocalizedBlockJson
 * holds one of these per language key.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * All three strings are declared non-null.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
data class LocalizedContentJson @JsonCreator constructor(
    @JsonProperty("name") val name: String,
    @JsonProperty("opening") val opening: String,
    @JsonProperty("info") val info: String
)
