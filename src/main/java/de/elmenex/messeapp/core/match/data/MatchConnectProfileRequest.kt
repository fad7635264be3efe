package de.elmenex.messeapp.core.match.data

/**
 * Connects the app device to an existing match profile with the token the user received.
 */
data class MatchConnectProfileRequest(
    val token: String? = null,
)
