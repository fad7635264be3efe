package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * token is the app device's new JWT, no longer bound to a profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchLogoutResponse(
    val token: String = "",
)
