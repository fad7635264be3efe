/*
 * Jackson reads one language's location name and postal address into this class, and
 * LocalizedLocationBlockJson holds one per language key.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown=true)
data class LocalizedLocationContentJson @JsonCreator constructor(
    @JsonProperty("name") val name: String,
    @JsonProperty("street") val street: String,
    @JsonProperty("zip") val zip: String,
    @JsonProperty("city") val city: String,
    @JsonProperty("country") val country: String
)
