package de.elmenex.messeapp.core.match.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * Action parameter of a push that asks the app to fetch the messages of one sender.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class GetChatMessageActionParamJson(
    val senderId: String = "",
)
