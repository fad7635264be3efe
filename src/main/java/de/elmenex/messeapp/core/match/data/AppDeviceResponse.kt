package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Answer to creating or updating the app device; token is the device's new JWT, if any.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class AppDeviceResponse(
    val token: String? = null,
)
