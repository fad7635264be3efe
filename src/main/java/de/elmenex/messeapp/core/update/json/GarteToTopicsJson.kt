package de.elmenex.messeapp.core.update.json

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import de.elmenex.messeapp.core.realm.garteto.TopicConfigType
import java.util.Date

/**
 * One fair edition of the series. keyvisual and appicon are ids of files of the response;
 * localized maps a language, or "default", to the texts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GarteToTopicsJson @JsonCreator constructor(
        @JsonProperty("id") val id: String,
        @JsonProperty("type") val type: TopicConfigType?,
        @JsonProperty("topicStart") val topicStart: Date?,
        @JsonProperty("topicEnd") val topicEnd: Date?,
        @JsonProperty("keyvisual") val keyvisual: String?,
        @JsonProperty("appicon") val appicon: String?,
        @JsonProperty("playStoreLink") val playStoreLink: String?,
        @JsonProperty("ciColor") val ciColor: String?,
        @JsonProperty("localized") val localized: Map<String, GarteToTopicLocalizedJson>?,
        @JsonProperty("accessible") val accessible: Boolean?
)
