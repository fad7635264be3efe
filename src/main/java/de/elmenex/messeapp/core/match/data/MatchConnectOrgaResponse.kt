package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A connection request from the user to an exhibitor (organisation).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchConnectOrgaResponse(
    val orgaId: String? = null,
    val action: String? = null,
    val message: String? = null,
)
