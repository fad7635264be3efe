/*
 * Jackson reads one language's Poi texts into this class, and both "sub1" and "sub2" are nullable,
 * so either may be absent.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown=true)
data class LocalizedPoiContentJson @JsonCreator constructor(
    @JsonProperty("sub1") val sub1: String?,
    @JsonProperty("sub2") val sub2: String?
)
