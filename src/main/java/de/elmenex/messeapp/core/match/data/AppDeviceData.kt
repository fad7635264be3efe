package de.elmenex.messeapp.core.match.data

/**
 * The stored app device login: the device id taken from the token, and the token itself.
 */
data class AppDeviceData(
    val id: String,
    val jwt: String,
)
