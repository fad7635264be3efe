/*
 * Describes one news article as Jackson reads it from compact JSON, where short keys such as "t"
 * or "tx" map to readable properties. Unknown keys are skipped. Only id and title are required;
 * the rest, including the nested lists, may be null.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonFormat
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import java.util.Date

/**
 * Ist ein einzelner News-Artikel in einer Sprache.
 */

@JsonIgnoreProperties(ignoreUnknown = true)
data class NewsItemJson
/**
 * Jackson builds the object only through this constructor, so a missing or null "i" or "t" fails
 * deserialization. The date must match the pattern exactly, with seconds and no zone, and is read
 * in the mapper's time zone.
 */
@JsonCreator constructor
(
		@param:JsonProperty("i") val id: String,
		@param:JsonProperty("o") val exhibitorId: String?,

		@param:JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss", shape = JsonFormat.Shape.STRING)
		@param:JsonProperty("d") val date: Date?,

		@param:JsonProperty("t") val title: String,
		@param:JsonProperty("st") val subtitle: String?,
		@param:JsonProperty("tx") val text: String?,
		@param:JsonProperty("ty") val type: String?,

		@param:JsonProperty("wr") val url: String?,
		@param:JsonProperty("iu") val logo: String?,
		@param:JsonProperty("biu") val backgroundImageUrl: String?,

		@param:JsonProperty("ca") val categoryIds: ArrayList<CategoryRefJson>?,
		@param:JsonProperty("me") val mediaItems: ArrayList<MediaJson>?,
		@param:JsonProperty("li") val links: ArrayList<LinkJson>?,
		@param:JsonProperty("p") val persons: ArrayList<PersonJson>?,
		@param:JsonProperty("tg") val tags: ArrayList<TagJson>?
)
