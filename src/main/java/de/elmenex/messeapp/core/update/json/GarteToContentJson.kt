package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import de.elmenex.messeapp.core.realm.garteto.GarteToViewItemKind
import de.elmenex.messeapp.core.realm.garteto.GarteToViewItemType

/**
 * One entry of the topic switcher. localized maps a language, or "default", to the texts; icon and
 * image are ids of files of the response.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GarteToContentJson @JsonCreator constructor(
        @JsonProperty("type") val type: GarteToViewItemType?,
        @JsonProperty("kind") val kind: GarteToViewItemKind?,
        @JsonProperty("topic") val topic: String?,
        @JsonProperty("localized") val localized: Map<String, GarteToLocalizedJson>?,
        @JsonProperty("icon") val icon: String?,
        @JsonProperty("image") val image: String?
)
