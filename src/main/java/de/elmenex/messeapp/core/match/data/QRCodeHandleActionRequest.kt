/*
 * Asks which app action the scanned QR code id stands for.
 */
package de.elmenex.messeapp.core.match.data

data class QRCodeHandleActionRequest(
    val qrCodeId: String? = null,
)
