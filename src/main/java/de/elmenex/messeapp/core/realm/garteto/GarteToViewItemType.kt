package de.elmenex.messeapp.core.realm.garteto

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

/**
 * Type of a topic switcher entry as the series-of-topics webservice names it. A type the app does
 * not know is read as UNKNOWN.
 */
enum class GarteToViewItemType {
    @JsonEnumDefaultValue
    UNKNOWN,
}
