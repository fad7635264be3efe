package de.elmenex.messeapp.core.match

/**
 * Outcome of registering, or connecting to, a match profile.
 */
enum class ConnectResult {
    OK,
    WRONG_TOKEN,
    WRONG_EMAIL_OR_PASSWORD,
    NO_TICKET,
    DATA_PRIVACY_DOCS_OUTDATED,
    MATCH_REGISTRATION_NOT_ALLOWED,
    INTERNAL_ERROR,
}
