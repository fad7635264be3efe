package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * qrCodeContent is what the user's own instant-connect QR code shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class MatchInstantConnectResponse(
    val qrCodeContent: String? = null,
)
