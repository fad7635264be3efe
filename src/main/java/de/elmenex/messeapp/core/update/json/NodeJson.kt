/*
 * Binds one node from JSON, with id and type required and status, localized block and POIs
 * optional.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
data class NodeJson
/**
 * The "edges" list is non-null, so a node without that key fails to deserialize, while an empty
 * array is accepted.
 */
@JsonCreator
constructor
(
		@param:JsonProperty("id") val id: String,
		@param:JsonProperty("type") val type: String,
		@param:JsonProperty("status") val status: String?,
		@param:JsonProperty("localized") val localizedBlock: LocalizedBlockJson?,
		@param:JsonProperty("pois") val pois: ArrayList<PoiJson>?,
		@param:JsonProperty("edges") val edges: ArrayList<EdgeJson>
)
