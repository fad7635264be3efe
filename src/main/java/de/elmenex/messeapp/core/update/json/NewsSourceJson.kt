/*
 * Holds one news source read from JSON, with its id, type and URL all required.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * There is no ignoreUnknown here, so extra keys follow the mapper's own setting.
 */
data class NewsSourceJson
@JsonCreator
constructor
(
		@param:JsonProperty("id") val id: String,
		@param:JsonProperty("type") val type: String,
		@param:JsonProperty("url") val url: String
)
