package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A profile with the profiles it links to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchPersonResponse(
    val profile: MatchPersonJson? = null,
    val extraItems: List<MatchPersonJson>? = null,
)
