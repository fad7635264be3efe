/*
 * Jackson binding for a root element config that holds an optional custom value, a start time, and
 * items either directly or grouped into item lists.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Every field may be missing or null; fromUtcDateTime is parsed only from a string in the
 * year-month-day hour:minute:second pattern below, and any other layout fails.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RootElementConfigJson @JsonCreator constructor(
        @param:JsonProperty("customValue") val customValue: String?,
        @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", shape = JsonFormat.Shape.STRING)
        @param:JsonProperty("fromUtcDateTime") val fromUtcDateTime: Date?,
        @param:JsonProperty("items") val items: ArrayList<RootElementItemJson>?,
        @param:JsonProperty("groups") val groups: ArrayList<RootElementGroupJson>?
)
