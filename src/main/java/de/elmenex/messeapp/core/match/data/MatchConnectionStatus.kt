package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

/**
 * Connection state between the user and another match profile, as the match backend names it.
 * A status the app does not know is read as UNDEFINED.
 */
enum class MatchConnectionStatus {
    UNRELATED,
    REQUESTED,
    OPENREQUEST,
    CONNECTED,
    IGNORED,
    HOLLYWOOD,
    @JsonEnumDefaultValue
    UNDEFINED,
}
