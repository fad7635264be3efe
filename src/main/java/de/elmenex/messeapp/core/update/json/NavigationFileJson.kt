/*
 * Binds one file entry of a file group from JSON, with id, filename and url strings and version
 * and size as Long.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Unknown JSON keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationFileJson @JsonCreator constructor(
	@JsonProperty("id")
	val id: String,
	@JsonProperty("filename")
	val filename: String,
	@JsonProperty("url")
	val url: String,
	@JsonProperty("version")
	val version: Long,
	@JsonProperty("size")
	val size: Long
)
