/*
 * Binds one JSON file group: a baseUrl string, stored as baseurl, plus its NavigationFileJson
 * entries.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Extra JSON keys are ignored rather than rejected.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationFileGroupJson @JsonCreator constructor(
	@JsonProperty("baseUrl")
	val baseurl: String,
	@JsonProperty("files")
	val files: ArrayList<NavigationFileJson>
)
