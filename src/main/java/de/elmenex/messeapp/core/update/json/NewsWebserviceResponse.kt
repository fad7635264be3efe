package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Antwort des WebServices mit der Sprache und der Liste der NewsItemJson.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NewsWebserviceResponse
/**
 * Both lang and ns are required. An empty ns list is valid, while a missing one fails.
 */
@JsonCreator constructor
(
		@param:JsonProperty("lang") val lang: String,
		@param:JsonProperty("ns") val newsItems: ArrayList<NewsItemJson>
)
