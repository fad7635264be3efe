/*
 * Jackson binding for a point-of-interest entry: unknown keys are skipped, "icon" must be present
 * and non-null, and "localized" may be missing.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class PoiJson @JsonCreator constructor(
        @param:JsonProperty("icon") val icon: String,
        @param:JsonProperty("localized") val localized: LocalizedPoiBlockJson?
)
