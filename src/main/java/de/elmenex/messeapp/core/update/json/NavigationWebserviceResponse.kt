package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

/**
 * The navigation webservice's answer, also read from the bundled navigation.json asset. A missing
 * content key fails construction.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class NavigationWebserviceResponse @JsonCreator constructor(
	@JsonProperty("content") val content: NavigationContentJson
)
