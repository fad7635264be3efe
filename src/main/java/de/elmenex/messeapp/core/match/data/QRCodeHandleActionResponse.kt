package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The app action that a scanned QR code stands for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class QRCodeHandleActionResponse(
    val actionType: String? = null,
    val actionParam: String? = null,
)
