package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Counts of incoming requests and of connections that the user has not seen yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchUnviewedConnectionsResponse(
    val unviewedRequested: Long = 0,
    val unviewedConnected: Long = 0,
)
