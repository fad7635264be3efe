package de.elmenex.messeapp.core.match

/**
 * Outcome of creating or updating the app device at the match backend. FORBIDDEN means the stored
 * device token was refused, so a new device must be created.
 */
enum class AppDeviceResult {
    OK,
    FORBIDDEN,
    FAILED,
}
