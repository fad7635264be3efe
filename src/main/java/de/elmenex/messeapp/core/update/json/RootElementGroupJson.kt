/*
 * Jackson binding for one group of root element items; unknown keys are skipped, and "items" must
 * be present and non-null.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class RootElementGroupJson @JsonCreator constructor(
        @param:JsonProperty("items") val items: ArrayList<RootElementItemJson>
)
