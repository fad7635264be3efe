/*
 * Jackson-bound configuration holding optional default entry and exit ids, where unknown JSON keys
 * are skipped instead of failing the read.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class ConfigJson @JsonCreator constructor(
        @JsonProperty("defaultEntry") val defaultEntry: String?,
        @JsonProperty("defaultExit") val defaultExit: String?
)
