/*
 * Jackson-bound info block combining optional localized location data, lists of arrival and
 * departure navigation ids, and single entry and exit navigation ids. Every field is nullable, and
 * unknown keys are ignored.
 */
package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.ArrayList

@JsonIgnoreProperties(ignoreUnknown = true)
data class InfoBlockJson @JsonCreator constructor (
        @JsonProperty("localized") val localized: LocalizedLocationBlockJson?,
        @JsonProperty("arrivalNavigationIds") val arrivalNavigationIds: ArrayList<String>?,
        @JsonProperty("departureNavigationIds") val departureNavigationIds: ArrayList<String>?,
        @JsonProperty("entryNavigationId") val entryNavigationId: String?,
        @JsonProperty("exitNavigationId") val exitNavigationId: String?
)
