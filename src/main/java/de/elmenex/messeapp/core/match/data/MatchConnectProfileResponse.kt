package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * token is the app device's new JWT, now bound to the profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchConnectProfileResponse(
    val token: String = "",
    val profile: MatchPersonJson? = null,
)
