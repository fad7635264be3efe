package de.elmenex.messeapp.core.realm.garteto

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

/**
 * Whether a topic switcher entry belongs to past or upcoming fair editions. A kind the app does
 * not know is read as UNKNOWN.
 */
enum class GarteToViewItemKind {
    PAST,
    FUTURE,
    @JsonEnumDefaultValue
    UNKNOWN,
}
