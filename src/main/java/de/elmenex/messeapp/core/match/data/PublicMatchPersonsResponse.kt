package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The match profiles of the fair's public persons (speakers, contacts), with linked profiles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class PublicMatchPersonsResponse(
    val publicPersonProfiles: List<MatchPersonJson>? = null,
    val extraItems: List<MatchPersonJson>? = null,
)
